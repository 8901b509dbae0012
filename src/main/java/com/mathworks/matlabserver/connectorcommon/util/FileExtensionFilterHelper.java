/*
 * Accepts file paths whose endings match a comma-separated list of extensions given at
 * construction; a null or empty list accepts nothing.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileExtensionFilterHelper {

    private List allowedExtensions = new ArrayList();

    public FileExtensionFilterHelper() {
        this(null);
    }

    public FileExtensionFilterHelper(final String fileList) {
        // Compile list of allowed extensions only once.
        if ((fileList != null) && (fileList.length() > 0)) {
            String extList = fileList;
            if (extList.charAt(0) != '.') {
                // make sure we add the '.' separator at the start
                extList = "." + extList;
            }
            // Gives each entry exactly one leading dot. For example, "txt,.m,js" becomes
            // ".txt,.m,js", then ".txt,m,js", then ".txt,.m,.js", which splits into three
            // suffixes.
            extList = extList.replace(",.", ",");
            extList = extList.replace(",", ",.");
            this.allowedExtensions = Arrays.asList(extList.split(","));
        } else {
            this.allowedExtensions = new ArrayList();
        }
    }

    public boolean isAllowed(final String file) {
        // Paths ending in a slash are always rejected, and matching is a case-sensitive suffix
        // test.
        if (!file.endsWith("/")) {
            for (final String str : (List<String>) allowedExtensions) {
                if (file.endsWith(str)) {
                    return true;
                }
            }
        }
        return false;
    }
}
