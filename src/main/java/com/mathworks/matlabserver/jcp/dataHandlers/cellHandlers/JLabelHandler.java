/*
 * Describes a label cell. Its properties add text alignment and font details to the base set. Its
 * value is the label text, wrapped in a map when an icon or a qualifying background colour must be
 * sent as well.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.matlabserver.jcp.utils.ImageUtils;
import com.mathworks.matlabserver.jcp.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JLabelHandler<R> extends DefaultCellHandler<R,JLabel> {

    public JLabelHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, JLabel cell) {
        Map<String, Object> props = super.getProperties(table, renderer, cell);

        if (props != null) {
            props.put("textAlign", TextUtils.getAlignmentText(cell.getHorizontalAlignment()));
            // TextUtils writes the font attributes into the same map.
            TextUtils.setFontProperties(cell.getFont(), props);
        } else {
            return null;
        }

        return props;
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, JLabel cell, Object value) {
        Map<String,Object> props = null;
        if (cell.getIcon() != null) {
            props = new HashMap<>();
            props.put("icon", ImageUtils.getImageFromIcon(cell.getIcon(), cell));
        }
        // A background is sent only when one was explicitly set and the label's class name
        // contains ViewExclude, as an RGB array such as {255, 0, 0}.
        if (cell.isBackgroundSet() && cell.getClass().getName().contains("ViewExclude")) {
            if (props == null) props = new HashMap<>();
            props.put("background", new int[]{
                cell.getBackground().getRed(),
                cell.getBackground().getGreen(),
                cell.getBackground().getBlue(),
            });
        }
        // e.g. a label "x" with no icon and no qualifying background gives the plain string "x";
        // otherwise it gives {value: "x", ...}.
        if (props != null) {
            props.put("value",cell.getText());
            return props;
        }
        return cell.getText();
    }
}
