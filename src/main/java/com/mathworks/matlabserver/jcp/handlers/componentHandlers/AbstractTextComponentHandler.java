/*
 * Turns a text-bearing Swing component into a flat property map of font settings, text and
 * alignment names for the peer model. doGetProperties adds these to whatever the base handler
 * collects, and subclasses for buttons and other text components extend it further. Text and
 * alignment are read by reflection, so any component with public getText, getHorizontalAlignment
 * or getVerticalAlignment methods is covered without a common interface. A missing method just
 * leaves that key out.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.utils.TextUtils;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Abstract class for components that handle text such as labels, buttons, text
 * fields
 */
public abstract class AbstractTextComponentHandler extends AbstractComponentHandler {

    /**
     * Horizontal SwingConstants codes and the names sent for them; LEADING and TRAILING are always
     * sent as left and right, whatever the component orientation.
     */
    private static final Map<Integer, String> ALIGNMENT_MAP = new HashMap<Integer, String>();
    private static final Map<Integer, String> VERTICAL_ALIGNMENT_MAP = new HashMap<Integer, String>();
    /**
     * StyleConstants paragraph alignment codes, used only for JTextPane, whose alignment lives in
     * its document style rather than behind a getter; justified text is sent as center.
     */
    private static final Map<Integer, String> DOCUMENT_ALIGNMENT_MAP = new HashMap<Integer, String>();

    static {
        ALIGNMENT_MAP.put(SwingConstants.CENTER, "center");
        ALIGNMENT_MAP.put(SwingConstants.LEFT, "left");
        ALIGNMENT_MAP.put(SwingConstants.RIGHT, "right");
        ALIGNMENT_MAP.put(SwingConstants.LEADING, "left");
        ALIGNMENT_MAP.put(SwingConstants.TRAILING, "right");

        VERTICAL_ALIGNMENT_MAP.put(SwingConstants.CENTER, "middle");
        VERTICAL_ALIGNMENT_MAP.put(SwingConstants.TOP, "top");
        VERTICAL_ALIGNMENT_MAP.put(SwingConstants.BOTTOM, "bottom");
        VERTICAL_ALIGNMENT_MAP.put(SwingConstants.LEADING, "top");
        VERTICAL_ALIGNMENT_MAP.put(SwingConstants.TRAILING, "bottom");

        DOCUMENT_ALIGNMENT_MAP.put(StyleConstants.ALIGN_LEFT, "left");
        DOCUMENT_ALIGNMENT_MAP.put(StyleConstants.ALIGN_CENTER, "center");
        DOCUMENT_ALIGNMENT_MAP.put(StyleConstants.ALIGN_RIGHT, "right");
        DOCUMENT_ALIGNMENT_MAP.put(StyleConstants.ALIGN_JUSTIFIED, "center");
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        // Base properties come first, so the text properties overwrite any key the two maps share.
        Map<String, Object> properties = super.doGetProperties(component);

        properties.putAll(doGetTextProperties(component));

        return properties;
    }

    /**
     * Each of the three reflective reads sits in its own try, so a failure in one (no such method,
     * or a result that is not a String or Integer) does not stop the others.
     */
    protected Map<String, Object> doGetTextProperties(Component component) {
        //look for the text value, if no text value, ok, still might have the alignment properties
        Map<String, Object> properties = new ConcurrentHashMap<>();

        TextUtils.setFontProperties(component, properties);

        try {
            // getMethod finds only public methods, including inherited ones.
            Method getText = component.getClass().getMethod("getText");
            String text = (String) getText.invoke(component);
            if (text == null) {
                text = "";
            }
            // Two exact menu labels have their padded shortcut hint cut off; any other text,
            // including the empty string used for a null, is sent unchanged.
            if (text.equals("Create New Datatip             Alt-Click")) {
                text = "Create New Datatip";
            } else if (text.equals("Delete Current Datatip            Delete")) {
                text = "Delete Current Datatip";
            }

            properties.put("text", text);
        } catch (Exception ignore) {
        }

        try {
            Method getHorizontalAlignment = component.getClass().getMethod("getHorizontalAlignment");
            int horizontalAlignment = (Integer) getHorizontalAlignment.invoke(component);
            // An alignment code missing from the map gives null, which ConcurrentHashMap.put
            // rejects with NullPointerException; that lands in the catch below, so the key is
            // either left out or taken from the text pane style.
            properties.put("horizontalAlignment", ALIGNMENT_MAP.get(horizontalAlignment));
        } catch (Exception ignore) {
            // This thing may not have horizontal alignment, e.g. text panes have alignment set in the
            //document styles
            if (component instanceof JTextPane) {

                // The alignment of the paragraph at offset 0 stands for the whole pane; a null
                // logical style leaves the key out.
                Style logicalStyle = ((JTextPane) component).getStyledDocument().getLogicalStyle(0);
                if(logicalStyle != null) {
                    String style = DOCUMENT_ALIGNMENT_MAP.get(StyleConstants.getAlignment(logicalStyle));
                    properties.put("horizontalAlignment", style);
                }
            }
        }

        try {
            Method getVerticalAlignment = component.getClass().getMethod("getVerticalAlignment");
            int verticalAlignment = (Integer) getVerticalAlignment.invoke(component);
            // Same null rule as the horizontal case: an unmapped code makes the put throw, and
            // verticalAlignment is left out of the map.
            properties.put("verticalAlignment", VERTICAL_ALIGNMENT_MAP.get(verticalAlignment));
        } catch (Exception ignored) {
        }

        return properties;
    }
}
