/*
 * Static helpers that turn a path, or a file record's location plus name, into canonical form,
 * returning the path unchanged when the file is missing or resolution fails.
 */
package com.mathworks.matlabserver.workercommon.util;

import com.mathworks.fileserviceapi.FileInfoDO;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class FilePaths {
    private static Logger logger = Logger.getLogger(FilePaths.class.getName());
    private static String DOT = ".";
    private static String M_EXTENSION = ".m";
    private static String EMPTY = "";
    private static String SPACE = " ";
    private static String NAME_ERROR_PREFIX = "File Name Error at";

    private FilePaths() {
    }

    // Convert to canonical path (eg. remove .. or . from the path)
    public static String canonicalize(String filePath) {
        File file = new File(filePath);
        // Only existing files are resolved, so a path to a missing file comes back as given, with
        // any . or .. segments kept.
        if (file.exists()) {
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                // The original string is still returned, so callers get a non-canonical path
                // rather than an exception.
                logger.warning("Error getting canonical path for: " + filePath);
            }
        }

        return filePath;
    }

    public static String canonicalPathOf(FileInfoDO fi)
    {
        String loc = fi.getLocation();
        String name = fi.getName();

        // Location and name are joined with no separator, so "/tmp/work/" plus "a.m" gives
        // "/tmp/work/a.m", but "/tmp/work" plus "a.m" gives "/tmp/worka.m".
        return canonicalize(loc + name);
    }
}
