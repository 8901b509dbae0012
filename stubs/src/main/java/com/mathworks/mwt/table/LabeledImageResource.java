// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): a cell value of an image
// with a label.
package com.mathworks.mwt.table;

import java.awt.Image;

public class LabeledImageResource {

    private final Image image;
    private final String label;

    public LabeledImageResource(Image image, String label) {
        this.image = image;
        this.label = label;
    }

    public Image getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }
}
