// Stand-in for the host desktop's object bridge (com.mathworks.jmi.types): a host array as Java
// sees it, with its row count and its data.
package com.mathworks.jmi.types;

public class MLArrayRef {

    private final int m;
    private final Object data;

    public MLArrayRef(int m, Object data) {
        this.m = m;
        this.data = data;
    }

    /** The number of rows. */
    public int getM() {
        return m;
    }

    public Object getData() {
        return data;
    }
}
