package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.jidesoft.grid.MarginExpandablePanel;
import com.jidesoft.grid.PropertyTableCellRenderer;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor.CastExtractor;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor.ChildExtractor;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor.DefaultEditorExtractor;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor.FieldExtractor;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor.MethodExtractor;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor.PropertyItemExtractor;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers.ClassCellMatcher;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers.ClassNameCellMatcher;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers.ClassNameContainsCellMatcher;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers.StringComponentClassCellMatcher;
import com.mathworks.mlwidgets.inspector.celleditors.color.MLColorCellEditor;
import com.mathworks.mlwidgets.inspector.celleditors.color.MLColorCellRenderer;
import com.mathworks.page.plottool.plotbrowser.CheckBoxCellRenderer;
import com.mathworks.page.plottool.plotbrowser.IdentifierCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This handler will delegate to a series of DelegatingHandlers to try to finess a variety of different cell renderers/editors into a
 * standard format. The tricky part is finding which handler was originally imagined to display a given cell. No handler takes that
 * responsibility, so we must use the list of default handlers to figure it out.
 * 
 */
public class MasterCellHandler implements CellHandler<Object, Object> {
    /**
     * Entry order decides which handler serves a cell, because the first one to accept it wins.
     * The more specific class and class-name matchers sit above the generic Component, JTextField,
     * JLabel and Object entries. The last entry matches any class.
     */
    protected static List<CellHandler> DEFAULT_HANDLERS = new ArrayList<CellHandler>();
    static {
        initializeHandlers();
    }

    /**
     * The shared list is rebuilt in place. Every MasterCellHandler made with the no-arg
     * constructor therefore sees the new entries. Synchronization keeps two rebuilds from
     * interleaving their clear and add steps.
     */
    public static synchronized void initializeHandlers() {
        // Entries with the same matcher class are told apart by the extractor's output class. For
        // example, the DefaultCellEditor entries for JTextField, JCheckBox and JComboBox each
        // decline when the extracted component is of another type. The BrowserTable entry comes
        // first, so its "cell" handler wins over the "checkbox" handler for that table.
        DEFAULT_HANDLERS.clear();

        // Special case - Browser table
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(
                new StringComponentClassCellMatcher<DefaultCellEditor>("BrowserTable",
                        DefaultCellEditor.class),
                new DefaultEditorExtractor<JCheckBox>(JCheckBox.class),
                new CellTypeHandler<>("cell")));

        // Plot browser checkbox cell renderer
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<CheckBoxCellRenderer>(
                CheckBoxCellRenderer.class), new CastExtractor<CheckBoxCellRenderer, Component>(CheckBoxCellRenderer.class, Component.class),
                new CellTypeHandler<>("cell")));

        // Plot browser identifier cell renderer
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<IdentifierCellRenderer>(
                IdentifierCellRenderer.class), new CastExtractor<IdentifierCellRenderer, Component>(
                IdentifierCellRenderer.class, Component.class), new CellTypeHandler<>("cell")));

        // Plot type cell renderer
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher("PlotTypeRenderer"),
                new CastExtractor<Object, Component>(Object.class, Component.class),
                new CellTypeHandler<>("cell")));

        // Plot type cell editor
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher("PlotTypeEditor"),
                new CastExtractor<Object, Component>(Object.class, Component.class),
                new CellTypeHandler<>("cell")));

        // Margin expandable panel - when there are expandable cells
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<PropertyTableCellRenderer>(
                PropertyTableCellRenderer.class), new MethodExtractor<>(
                "getActualCellRenderer", MarginExpandablePanel.class), new MarginExpandablePanelHandler("expand")));

        // JidePropertyItem cell renderer component
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameContainsCellMatcher(
                "JidePropertyItem"), new PropertyItemExtractor(), new InspectorJPanelHandler<Object>(
                "cell")));

        // Default text cell editor
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher(
                "UIStringCellEditor"), new MethodExtractor<>(
                "getTextField", JTextField.class), new JTextFieldHandler<JTextField>("text")));

        // Default numeric cell editor
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher(
                "UINumericCellEditor"), new MethodExtractor<>(
                "getTextField", JTextField.class), new JTextFieldHandler<JTextField>("numeric")));

        // Generic default cell editor for extracting a textfield editing component
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<DefaultCellEditor>(
                DefaultCellEditor.class), new DefaultEditorExtractor<JTextField>(
                JTextField.class), new JTextFieldHandler<JTextField>("text")));

        // Generic cell editor for extracting a textfield editing component
        // the editor must implement "getTextField"
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<Object>(Object.class),
                new MethodExtractor<>("getTextField", JTextField.class),
                new JTextFieldHandler<JTextField>("text")));

        // Generic cell editor for extracting a textfield editing component
        // the editor itself must implement JTextField
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<JTextField>(
                JTextField.class), new CastExtractor<JTextField, JTextField>(JTextField.class,
                JTextField.class), new JTextFieldHandler<JTextField>("text")));

        // Generic default checkbox editor
        // the editor itself must implement JCheckBox
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<JCheckBox>(
                JCheckBox.class), new CastExtractor<JCheckBox, JCheckBox>(JCheckBox.class,
                JCheckBox.class), new JCheckBoxHandler<JCheckBox>("checkbox")));

        // Boolean checkbox cell editor
        // the editor itself is used as the cell, without searching deeper
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher(
                "UIBooleanCheckBoxCellEditor"), new CastExtractor<Object, JCheckBox>(Object.class,
                JCheckBox.class), new JCheckBoxHandler<JCheckBox>("checkbox")));

        // Default boolean cell editor
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<DefaultCellEditor>(
                DefaultCellEditor.class), new DefaultEditorExtractor<JCheckBox>(JCheckBox.class),
                new JCheckBoxHandler<JCheckBox>("checkbox")));

        // Generic cell editor for extracting a checkbox editing component
        // the editor itself must be a component, but here we must search to get the checkbox
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<Component>(Component.class),
                new ChildExtractor<>(JCheckBox.class),
                new JCheckBoxHandler<JCheckBox>("checkbox")));

        // Old style default cell editor for lists (combo boxes)
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher(
                "ComboboxCellRenderer"), new CastExtractor<Object, Object>(Object.class,
                Object.class), new ListComboBoxHandler<>("list")));

        // Newer style of default cell editor for lists (combo boxes)
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher("LegacyEnumCellEditor"),
                new CastExtractor<Object, Object>(Object.class, Object.class), new ListComboBoxHandler<>("list")));

        // UIListComboxBoxCellEditor has a private field holding a combo box.
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher(
                "UIListComboBoxCellEditor"), new FieldExtractor<Object, Object>("_comboBox",
                Object.class, Object.class), new ListComboBoxHandler<>("list")));

        // Generic cell editor for extracting a combobox editing component
        // the editor itself must be a JComboBox
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<JComboBox>(
                JComboBox.class), new CastExtractor<JComboBox, JComboBox>(JComboBox.class,
                JComboBox.class), new JComboBoxHandler<JComboBox>("list")));

        // Generic cell editor for extracting a combobox editing component
        // the editor returns a component to render types, we should instead use the combo box
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<DefaultCellEditor>(
                DefaultCellEditor.class), new DefaultEditorExtractor<JComboBox>(JComboBox.class),
                new JComboBoxHandler<JComboBox>("list")));

        // Generic cell editor for extracting a combobox editing component
        // the editor itself must implement a field named combo and it must be JComboBox
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<AbstractCellEditor>(
                AbstractCellEditor.class), new FieldExtractor<AbstractCellEditor, JComboBox>("combo",
                AbstractCellEditor.class, JComboBox.class), new JComboBoxHandler<JComboBox>("list")));

        // Plot browser icon data renderer cell renderer
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassNameCellMatcher(
                "FullRLTCellRenderer"), new CastExtractor<Object, JPanel>(Object.class,
                JPanel.class), new IconPanelHandler<JPanel>("label")));

        // Plot browser generic panel based cell renderer
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<IdentifierCellRenderer>(
                IdentifierCellRenderer.class), new CastExtractor<JPanel, JPanel>(JPanel.class,
                JPanel.class), new IconPanelHandler<JPanel>("label")));

        // Generic cell renderer for extracting a label editing component
        // the renderer itself must be a JLabel
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<JLabel>(JLabel.class),
                new CastExtractor<JLabel, JLabel>(JLabel.class, JLabel.class),
                new JLabelHandler<JLabel>("label")));

        // Generic cell renderer for extracting a label editing component
        // the renderer itself must be a component, but here we must search to get the label
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<Component>(Component.class),
                new ChildExtractor<>(JLabel.class), new JLabelHandler<JLabel>(
                        "label")));

        // Color cell renderer
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<MLColorCellRenderer>(
                MLColorCellRenderer.class), new CastExtractor<MLColorCellRenderer, MLColorCellRenderer>(
                MLColorCellRenderer.class, MLColorCellRenderer.class),
                new MLColorCellRendererHandler("color")));

        // Color cell editor
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<MLColorCellEditor>(
                MLColorCellEditor.class), new CastExtractor<MLColorCellEditor, MLColorCellEditor>(
                MLColorCellEditor.class, MLColorCellEditor.class), new MLColorCellEditorHandler(
                "color")));

        // Default - whatever it is, just put out the default cell value
        DEFAULT_HANDLERS.add(new MatchingDelegatingHandler(new ClassCellMatcher<Object>(Object.class),
                new CastExtractor<Object, Object>(Object.class, Object.class),
                new DefaultCellHandler<>("default")));
    }

    private final List<CellHandler> handlers;

    /**
     * These instances hold the static list itself, not a copy. Later calls to initializeHandlers
     * change what they iterate.
     */
    public MasterCellHandler() {
        handlers = DEFAULT_HANDLERS;
    }
    
    /**
     * The given list is used as-is and in its own order. An empty list makes every method decline.
     */
    public MasterCellHandler(List<CellHandler> handlers) {
        this.handlers = handlers;
    }

    /**
     * Retrieves a property map for the cell
     * 
     * @param component
     *            JComponent in which the cell handler was created, must not be null
     * @param renderer
     *            The renderer for the cell (e.g. JLabel), used to identify the cell
     * @param cell
     *            The renderer/editor component being used as the cell; extracted from the renderer when null
     * @return the properties of the first handler that accepts the cell, or null
     */
    @Override
    public Map<String, Object> getProperties(JComponent component, Object renderer, Object cell) {
        // The first non-null map wins. Null means no handler accepted the cell, which includes the
        // empty-list case.
        for (CellHandler handler : handlers) {
            Map<String, Object> props = handler.getProperties(component, renderer, cell);
            if (props != null) {
                return props;
            }
        }
        return null;
    }

    /**
     * Finds the value associated with the cell
     * 
     * @param component
     *            JComponent in which the cell handler was created, must not be null
     * @param renderer
     *            The renderer for the cell (e.g. JLabel), used to identify the cell
     * @param cell
     *            The renderer/editor component being used as the cell; extracted from the renderer when null
     * @param value
     *            The value of the cell, may be null
     * @return the value from the first handler that accepts the cell, otherwise the given value
     */
    @Override
    public Object getCellValue(JComponent component, Object renderer, Object cell, Object value) {
        // A null from a handler counts as declining. So a handler cannot report a null value; the
        // search just moves on. When nothing accepts, the given value comes back unchanged.
        for (CellHandler handler : handlers) {
            Object props = handler.getCellValue(component, renderer, cell, value);
            if (props != null) {
                return props;
            }
        }
        return value;
    }

    /**
     * Sets the value associated with the cell
     * 
     * @param component
     *            JComponent in which the cell handler was created, must not be null
     * @param editor
     *            The editor for the cell, may be null. If non-null, this is used to identify the cell
     * @param cell
     *            The renderer/editor component being used as the cell; replaced by the component extracted from the editor
     *            when there is one
     * @param value
     *            The value of the cell, may be null
     * @return <code>true</code> if the edit was accepted by the cell handler
     */
    @Override
    public boolean setCellValue(JComponent component, Object editor, Object cell, Object value) {
        // A null editor is rejected without asking any handler. The delegating handlers call
        // getClass() on it once their matcher accepts.
        if (editor != null) {
            for (CellHandler handler : handlers) {
                // The search stops at the first handler that takes the edit. All handlers
                // returning false means the edit was rejected.
                if (handler.setCellValue(component, editor, cell, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches an event to the cell.
     * 
     * @param component
     *            JComponent in which the cell handler was created, must not be null
     * @param renderer
     *            The renderer for the cell (e.g. JLabel), may be null. If non-null, this is used to identify the cell
     * @param cell
     *            The renderer/editor component being used as the cell; replaced by the component extracted from the renderer
     *            when there is one
     * @param data
     *            The event data
     * @return <code>true</code> if the event was accepted by the cell handler
     */
    @Override
    public boolean dispatchCellEvent(JComponent component, Object renderer, Object cell,
            Map<String, Object> data) {
        // A null renderer is rejected here for the same reason as a null editor in setCellValue.
        if (renderer != null) {
            for (CellHandler handler : handlers) {
                if (handler.dispatchCellEvent(component, renderer, cell, data)) {
                    return true;
                }
            }
        }
        return false;
    }
}
