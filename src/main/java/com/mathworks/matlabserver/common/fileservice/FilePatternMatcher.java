package com.mathworks.matlabserver.common.fileservice;

/**
 * Classifies worker paths ("/" separated, e.g. "/Shared/project") by where they stand in the file
 * tree: entries directly under the root, and the top level folders that hold shared and
 * published content.
 */
public class FilePatternMatcher {

    private static final String SEPARATOR = "/";
    private static final String SHARED_FOLDER = SEPARATOR + "Shared";
    private static final String PUBLISHED_FOLDER = SEPARATOR + "Published";

    /** True for "/name": an entry directly under the root. */
    public boolean isTopLevelFileOrFolder(String path) {
        return path != null && path.startsWith(SEPARATOR) && path.length() > 1
                && path.indexOf(SEPARATOR, 1) < 0;
    }

    public boolean isTopLevelSharedFolder(String path) {
        return SHARED_FOLDER.equals(path);
    }

    public boolean isTopLevelPublishedFolder(String path) {
        return PUBLISHED_FOLDER.equals(path);
    }

    /** True for the shared folder itself and everything below it. */
    public boolean isSharedFolderOrDescendent(String path) {
        return path != null && (path.equals(SHARED_FOLDER) || path.startsWith(SHARED_FOLDER + SEPARATOR));
    }
}
