package com.mathworks.matlabserver.workercommon.util;

/**
 * Where the files of a dynamic file system token live, relative to the folder the tokens are
 * loaded into.
 */
public final class TokenPaths {

    private TokenPaths() {
    }

    /**
     * Each token has a folder of its own name, so "abc" lives in "abc" (and its archive in
     * "abc.zip").
     */
    public static String getRelativePath(String token) {
        return token;
    }
}
