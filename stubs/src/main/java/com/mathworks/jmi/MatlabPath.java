// Stand-in for the host desktop's search path and current folder.
package com.mathworks.jmi;

public class MatlabPath {

    /** The host's current folder: the working folder of this process. */
    public static String getCWD() {
        return System.getProperty("user.dir");
    }
}
