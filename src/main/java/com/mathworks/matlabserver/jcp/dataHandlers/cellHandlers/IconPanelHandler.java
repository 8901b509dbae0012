/*
 * Describes a panel cell made of labels and icons by searching its component tree depth-first.
 * getCellValue returns the first visible non-empty label text, or, when an icon is found too, a
 * map carrying that text plus the image. getProperties reports the type and, when one can be
 * found, a text alignment read from a renderer field or, failing that, from the first label in the
 * panel.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.matlabserver.jcp.utils.ImageUtils;
import com.mathworks.matlabserver.jcp.utils.TextUtils;
import com.mathworks.page.plottool.plotbrowser.LegendIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IconPanelHandler<R> extends DefaultCellHandler<R,JPanel> {
    public IconPanelHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, JPanel cell) {
        Map<String,Object> props = new HashMap<>();

        props.put("type", type);
        String alignment = getAlignment(renderer, cell);
        // An empty alignment string means none was found, so the key is left out.
        if (alignment.length() > 0) props.put("textAlign", alignment);

        return props;
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, JPanel cell, Object value) {
        BufferedImage icon = getIcon(cell);
        String text = getText(cell);

        if (icon != null) {
            Map<String,Object> props = new HashMap<>();
            props.put("value", text);
            props.put("icon", icon);
            return props;
        } else {
            return text;
        }
    }

    /**
     * Returns the first visible label with non-empty text in depth-first order, or "" when none
     * exists; a JLabel without usable text is still searched as a Container.
     */
    protected String getText(Component cell) {
        if (cell == null) return "";

        if (cell instanceof JLabel && ((JLabel)cell).getText() != null && ((JLabel)cell).getText().length() > 0 && cell.isVisible()) {
            return ((JLabel)cell).getText();
        } else if (cell instanceof Container) {
            for (Component child: ((Container)cell).getComponents()) {
                String text = getText(child);
                if (text.length() > 0) return text;
            }
        }

        return "";
    }

    /**
     * Same depth-first search as getText, but a visible label icon or a visible LegendIcon
     * component is turned into an image; returns null when nothing is found.
     */
    protected BufferedImage getIcon(Component cell) {
        if (cell == null) return null;

        if (cell instanceof JLabel && ((JLabel)cell).getIcon() != null && cell.isVisible()) {
            return ImageUtils.getImageFromIcon(((JLabel)cell).getIcon(), cell);
        } else if ((Object) cell instanceof LegendIcon && cell.isVisible()) {
            return ImageUtils.getImageFromComponent(cell);
        } else if (cell instanceof Container) {
            for (Component child: ((Container)cell).getComponents()) {
                BufferedImage icon = getIcon(child);
                if (icon != null) return icon;
            }
        }

        return null;
    }

    protected String getAlignment(R renderer, JPanel cell) {
        try {
            // Reads the renderer's private fAlignment int reflectively; any failure, including a
            // missing field or a null renderer, falls back to searching the panel.
            Field alignmentField = renderer.getClass().getDeclaredField("fAlignment");
            alignmentField.setAccessible(true);
            return TextUtils.getAlignmentText((int)alignmentField.get(renderer));
        } catch (Exception ignore) {
            // use fallback
            return getAlignment(cell);
        }
    }

    /**
     * Unlike getText, the first JLabel reached supplies the alignment whatever its visibility or
     * text; "" means no label was found.
     */
    protected String getAlignment(Component cell) {
        if (cell == null) return "";

        if (cell instanceof JLabel) {
            return TextUtils.getAlignmentText(((JLabel)cell).getHorizontalAlignment());
        } else if (cell instanceof Container) {
            for (Component child: ((Container)cell).getComponents()) {
                String alignment = getAlignment(child);
                if (alignment.length() > 0) return alignment;
            }
        }

        return "";
    }
}
