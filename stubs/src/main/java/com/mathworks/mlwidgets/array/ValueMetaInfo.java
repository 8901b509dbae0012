// Stand-in for the host desktop's description of an array's shape and class.
package com.mathworks.mlwidgets.array;

public interface ValueMetaInfo {

    int getRowCount();

    int getColumnCount();

    /** Bit flags: 1 complex, 2 sparse. */
    int getAttributes();

    int getClassID();

    int getDims();
}
