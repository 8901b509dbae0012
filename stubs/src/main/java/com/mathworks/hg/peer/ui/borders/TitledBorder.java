// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer.ui.borders): the titled
// border of a figure's panels; hands the drawing on to Swing's TitledBorder.
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class TitledBorder implements Border {

    private final javax.swing.border.TitledBorder swingBorder;

    public TitledBorder(Border border, String title, Font titleFont, Color titleColor) {
        swingBorder = new javax.swing.border.TitledBorder(border, title, javax.swing.border.TitledBorder.LEADING,
                javax.swing.border.TitledBorder.TOP, titleFont, titleColor);
    }

    public Border getBorder() {
        return swingBorder.getBorder();
    }

    public String getTitle() {
        return swingBorder.getTitle();
    }

    public Color getTitleColor() {
        return swingBorder.getTitleColor();
    }

    public Font getTitleFont() {
        return swingBorder.getTitleFont();
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        swingBorder.paintBorder(c, g, x, y, width, height);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return swingBorder.getBorderInsets(c);
    }

    @Override
    public boolean isBorderOpaque() {
        return swingBorder.isBorderOpaque();
    }
}
