/*
 * Extends the inherited spinner properties for a "NumberSpinner" peer node with bounds, current
 * value, step size and the editor's displayed text. spinnerModel must be a SpinnerNumberModel,
 * otherwise the cast throws ClassCastException.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import java.awt.Component;
import java.util.Map;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class NumberSpinnerHandler extends AbstractSpinnerHandler {
    @Override
    public String getType() {
        return "NumberSpinner";
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        SpinnerNumberModel model = (SpinnerNumberModel) spinnerModel;

        // A null bound means unbounded, reported as the int extremes, so an open model gives
        // -2147483648 to 2147483647.
        props.put("min", model.getMinimum() != null  ? model.getMinimum() : Integer.MIN_VALUE);
        props.put("max", model.getMaximum() != null ?  model.getMaximum() : Integer.MAX_VALUE);
        props.put("currentValue",  model.getNumber() != null ? model.getNumber() : Integer.valueOf(0));
        // formattedValue is sent only when the editor itself is a JTextField with text; the
        // standard JSpinner editors are panels, so this branch applies only to editors that are
        // text fields.
        if(((JSpinner)component).getEditor() instanceof JTextField
                && ((JTextField)((JSpinner)component).getEditor()).getText() != null){
            JTextField textField = (JTextField) ((JSpinner)component).getEditor();
            props.put("formattedValue", textField.getText());
            if(textField.getName() != null){
                props.put("textFieldName", textField.getName());
            }
        }
        // A null step size is reported as 1.
        props.put("stepSize",  model.getStepSize() != null ? model.getStepSize() : Integer.valueOf(1));

        return props;
    }

}
