// Stand-in for the host desktop's widgets (com.mathworks.widgets.color): a colour picker, whose
// menu items show colour swatches.
package com.mathworks.widgets.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

public class ColorPicker extends JPanel {

    /** An icon filled with one colour. */
    public static class ColorSwatch implements Icon {

        private final Color color;
        private final int width;
        private final int height;

        public ColorSwatch(Color color, int width, int height) {
            this.color = color;
            this.width = width;
            this.height = height;
        }

        public Color getColor() {
            return color;
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }
    }
}
