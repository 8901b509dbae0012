// Stand-in for the host desktop's search path and current folder.
package com.mathworks.jmi;

import java.nio.file.Paths;

public class MatlabPath {

    /** The host's one current folder: at first the working folder of this process. */
    private static volatile String cwd = System.getProperty("user.dir");

    public static String getCWD() {
        return cwd;
    }

    /** The host's cd: the folder, taken from the current one, becomes the current folder. */
    static void cd(String folder) {
        cwd = Paths.get(cwd).resolve(folder).normalize().toString();
    }
}
