// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a file filter by name
// patterns such as "*.m".
package com.mathworks.mwswing;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

import javax.swing.filechooser.FileFilter;

public class FilePatternFilter extends FileFilter {

    private final String description;
    private final String[] patterns;

    public FilePatternFilter(String description, String... patterns) {
        this.description = description;
        this.patterns = patterns.clone();
    }

    public String[] getPatterns() {
        return patterns.clone();
    }

    /** Folders pass, so that the chooser can open them. */
    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        for (String pattern : patterns) {
            PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
            if (matcher.matches(Paths.get(f.getName()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
