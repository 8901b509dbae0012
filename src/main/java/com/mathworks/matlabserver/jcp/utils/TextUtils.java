package com.mathworks.matlabserver.jcp.utils;

import com.mathworks.matlabserver.connectorcommon.util.UrlHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Text Utilities.
 */
public class TextUtils {
    /**
     * Scratch buffer shared by every call; getRGBColorComponents fills it and it is overwritten
     * each time.
     */
    private static float[] rawColor = new float[3];
    
    /**
     * Gets the alignment text.
     *
     * @param alignment The alignment as a Swing constant.
     * @return "center", "right", or "left".
     */
    public static String getAlignmentText(int alignment) {
        // Only CENTER, RIGHT and TRAILING are recognised; LEADING, LEFT and any other value yield
        // "left".
        if (alignment == SwingConstants.CENTER) {
            return "center";
        } else if (alignment == SwingConstants.RIGHT
                || alignment == SwingConstants.TRAILING) {
            return "right";
        } else {
            return "left";
        }
    }

    /**
     * Sets a map with font properties.
     *
     * @param component The component containing the font to use.
     * @param map       The map to insert the font into.
     */
    public static void setFontProperties(Component component,
            Map<String, Object> map) {
        // The font overload reads the font without a null check, so the component needs a font.
        setFontProperties(component.getFont(), map);
        Color color = component.getForeground();

        if (color != null) {
            // Components are floats in 0..1; scaling by 255 truncates, so 0.5 becomes 127. Alpha
            // is dropped.
            rawColor = color.getRGBColorComponents(rawColor);
            final int[] finalColor = new int[3];

            for (int i = 0; i < 3; i++) {
                finalColor[i] = (int) (rawColor[i] * 255);
            }

            // Left unset when the foreground is null, so any earlier value stays.
            map.put("fontColor", finalColor);
        }
    }

    /**
     * Sets a map with font properties.
     *
     * @param font The font to use.
     * @param map  The map to insert the font into.
     */
    public static void setFontProperties(Font font,
            Map<String, Object> map) {
        map.put("fontName", font.getName());
        map.put("fontSize", font.getSize());
        map.put("fontBold", font.isBold());
        map.put("fontItalic", font.isItalic());
    }

    /**
     * Whether a page is served by the connector, under its HTTP or HTTPS URL.
     */
    public static boolean isConnector(String url) {
        return url.startsWith(UrlHelper.getUrl("/", true)) || url.startsWith(UrlHelper.getUrl("/", false));
    }

    // Rewrites local help pages to their online documentation location.
    public static String convertUrlToLocation(String url){
        // Only the first "/help/" counts. For "file:/r/help/matlab/a.html", substring(loc + 1)
        // gives "help/matlab/a.html", which is appended to the fixed prefix. URLs without "/help/"
        // pass through unchanged.
        int loc = url.indexOf("/help/");
        if(loc >= 0){
            return "//www.vendor.example/" + url.substring(loc + 1);
        }
        return url;
    }
}
