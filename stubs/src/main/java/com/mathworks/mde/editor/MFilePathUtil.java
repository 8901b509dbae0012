// Stand-in for the host desktop's code file path helpers.
package com.mathworks.mde.editor;

import com.mathworks.util.AbsoluteFile;

import java.io.File;

public class MFilePathUtil {

    /** The file as an absolute path; the plain host has no protected code files to map to their sources. */
    public static AbsoluteFile accountForPFilesAndMakeAbsolute(File file) {
        return new AbsoluteFile(file);
    }
}
