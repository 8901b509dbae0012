// Stand-in for the host desktop's figure utilities (com.mathworks.hg.util): the file filter that
// passes every file.
package com.mathworks.hg.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class AllFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return true;
    }

    @Override
    public String getDescription() {
        return "All Files (*.*)";
    }
}
