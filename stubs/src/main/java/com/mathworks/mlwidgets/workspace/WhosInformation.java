// Stand-in for the host desktop's description of the variables in a workspace.
package com.mathworks.mlwidgets.workspace;

/**
 * One entry per variable. The plain host keeps no variables, so its workspace is empty.
 */
public class WhosInformation {

    private final String[] names;
    private final long[][] sizes;
    private final long[] bytes;
    private final String[] classes;
    private final boolean[] sparse;
    private final boolean[] complex;
    private final boolean[] global;
    private final boolean[] persistent;

    public WhosInformation(String[] names, long[][] sizes, long[] bytes, String[] classes, boolean[] sparse,
                           boolean[] complex, boolean[] global, boolean[] persistent) {
        this.names = names;
        this.sizes = sizes;
        this.bytes = bytes;
        this.classes = classes;
        this.sparse = sparse;
        this.complex = complex;
        this.global = global;
        this.persistent = persistent;
    }

    /** The host's workspace. */
    public static WhosInformation getInstance() {
        return new WhosInformation(new String[0], new long[0][], new long[0], new String[0], new boolean[0],
                new boolean[0], new boolean[0], new boolean[0]);
    }

    public int size() {
        return names.length;
    }

    public String getName(int i) {
        return names[i];
    }

    public long[] getSize(int i) {
        return sizes[i];
    }

    public long getBytes(int i) {
        return bytes[i];
    }

    public String getClass(int i) {
        return classes[i];
    }

    public boolean isSparse(int i) {
        return sparse[i];
    }

    public boolean isComplex(int i) {
        return complex[i];
    }

    public boolean isGlobal(int i) {
        return global[i];
    }

    public boolean isPersistent(int i) {
        return persistent[i];
    }
}
