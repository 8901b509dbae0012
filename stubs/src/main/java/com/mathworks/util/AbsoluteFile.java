// Stand-in for the host desktop's file known to be an absolute path.
package com.mathworks.util;

import java.io.File;

public class AbsoluteFile extends File {

    public AbsoluteFile(File file) {
        super(file.getAbsolutePath());
    }
}
