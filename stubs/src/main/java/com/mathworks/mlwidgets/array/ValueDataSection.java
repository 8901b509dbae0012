// Stand-in for the host desktop's block of an array's values.
package com.mathworks.mlwidgets.array;

public interface ValueDataSection {

    Object getValueAt(int row, int column);
}
