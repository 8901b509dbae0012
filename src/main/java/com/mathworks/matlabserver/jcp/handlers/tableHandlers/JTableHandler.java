/*
 * Connects a Swing JTable to a peer node. It turns the table's column layout, cell renderer and
 * editor kinds, selection, and header and grid state into property maps. It marks itself dirty
 * when the table, its column model, selection model, header component or repaints change. The
 * inherited updating flag stops selection, margin and repaint events from marking it dirty, but it
 * does not stop structural column changes or property and header events. The shape of the reported
 * selection depends on which selection flags the table has set.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.RepaintTableDataModelHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.TableDataModelHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.MasterCellHandler;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.pageddata.DataModelHandler;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JTableHandler extends AbstractTableHandler implements TableColumnModelListener,
        ListSelectionListener, RepaintListener, PropertyChangeListener,
        ComponentListener {

    /**
     * Set only by handle, and every override below reads it, so none of them can be called before
     * handle.
     */
    protected JTable table;
    protected JTable rowHeader = null;

    /**
     * Turns each column's renderer or editor object into a property map for the "renderer" and
     * "editor" entries.
     */
    protected MasterCellHandler columnConverter = new MasterCellHandler();

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        // Assigned before super.handle so that any override the superclass calls while handling
        // already finds the table in place.
        table = getTable(component);

        super.handle(parentHandler, component, parent);
    }

    @Override
    protected void clearSelection() {
        table.clearSelection();
    }

    @Override
    protected void setSelection(int row, int col, boolean selected) {
        // changeSelection with toggle true and extend false flips the cell's current state, so it
        // runs only when that state differs; calling it on a cell that is already selected would
        // deselect it.
        if (table.isCellSelected(row, col) != selected) {
            table.changeSelection(row, col, true, false);
        }
    }

    @Override
    protected void setColumnWidth(int columnIndex, int width) {
        // Sets the preferred width, so the width later reported under "width" can still differ
        // because the table's auto-resize mode adjusts it.
        table.getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
    }

    @Override
    protected int getRowHeight() {
        return table.getRowHeight();
    }

    @Override
    protected int getColumnHeaderHeight() {
        // Returns 0 when the header is missing or hidden; this value shifts clicked points and
        // decides the "tableHeader" flag.
        if (table.getTableHeader() != null && table.getTableHeader().isVisible()) {
            return table.getTableHeader().getHeight();
        } else {
            return 0;
        }
    }

    @Override
    protected JTable getTable(Component table) {
        return (JTable)table;
    }

    @Override
    protected void setTableColumns(Map<String, Object> props) {
        TableColumnModel columnModel = table.getColumnModel();

        // The loop stops at the smaller of the table's and the column model's counts, so it never
        // asks the column model for an index it lacks.
        List<Map> columns = new ArrayList<Map>(Math.min(table.getColumnCount(), columnModel.getColumnCount()));

        for (int i = 0; i < table.getColumnCount() && i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            Map<String, Object> columnProps = new HashMap<String, Object>();

            columnProps.put("label", column.getHeaderValue());
            // "width" is the column's current laid-out width, not the preferred width that
            // setColumnWidth changes.
            columnProps.put("width", column.getWidth());
            columnProps.put("minWidth", column.getMinWidth());
            columnProps.put("maxWidth", column.getMaxWidth());

            setColumnTypeProperties(columnProps, i);
            columns.add(columnProps);
        }

        props.put("columns", columns.toArray());
    }

    @Override
    protected void setColumnTypeProperties(Map<String, Object> columnProps, int colIndex) {
        TableCellRenderer renderer = null;
        TableCellEditor editor = null;

        // colIndex is a view index, but it is checked against the model's column count. With rows
        // present, table.getCellRenderer(0, col) resolves the column renderer or the class
        // default; with no rows, only a renderer set on the column itself is used.
        TableColumn column = table.getColumnModel().getColumn(colIndex);

        // Test if the current cell renderer for the first row of this column exists
        // Since the table can have no cell renderers and have a cell renderers set for columns,
        // do not query TableModel for row 0 data if table has 0 rows
        if (table.getRowCount() > 0 && colIndex < table.getModel().getColumnCount()) {
            renderer = table.getCellRenderer(0, colIndex);
        } else if (column.getCellRenderer() != null) {
            // Grab callback column renderer if non-null
            renderer = column.getCellRenderer();
        }

        if (table.getRowCount() > 0 && colIndex < table.getModel().getColumnCount()) {
            editor = table.getCellEditor(0, colIndex);
        } else if (column.getCellEditor() != null) {
            // Grab callback column editor if non-null
            editor = column.getCellEditor();
        }

        if (renderer != null) {
            columnProps.put("renderer",columnConverter.getProperties(table, renderer, null));
        }

        // If the editor exists and it is editable set the kind
        boolean editable = table.getRowCount() > 0 && table.isCellEditable(0, colIndex);

        if(editor != null && editable) {
            Object props = columnConverter.getProperties(table, editor, null);

            if (props != null) // can return null
                columnProps.put("editor", props);
        }

        columnProps.put("editable", editable);
    }

    @Override
    protected Object getSelectedIndices() {
        // Cell type gives an array of {row, col} pairs. Row and Column give int index arrays, and
        // None gives an empty int array. For example, rows {1,2} and columns {0,3} with only (1,0)
        // and (2,3) selected yield two pairs, not four.
        SELECTION_TYPE type = getTableSelectionType();
        switch(type) {
            case Cell:
                List<Integer[]> cells_selected = new ArrayList<Integer[]>();
                if(table.getColumnCount() > 0 && table.getRowCount() > 0)
                    if (table.getSelectedColumnCount() > 0
                            && table.getSelectedRowCount() > 0) {
                        int[] rowsSelected = table.getSelectedRows();
                        int[] colsSelected = table.getSelectedColumns();

                        // We need to check 1 by 1 if cell is selected
                        // since total selected cells may be less then
                        // the product of total selected rows and cols
                        for (int r : rowsSelected)
                            for (int c : colsSelected)
                                if (table.isCellSelected(r, c))
                                    cells_selected.add(new Integer[]{r, c});
                }

                return cells_selected.toArray();

            case Row:
                int[] rowsSelected = new int[]{};
                if( table.getRowCount() > 0 && table.getSelectedRowCount() > 0)
                    rowsSelected = table.getSelectedRows();

                return rowsSelected;

            case Column:
                int[] colsSelected = new int[]{};
                if( table.getColumnCount() > 0 && table.getSelectedColumnCount() > 0)
                    colsSelected = table.getSelectedColumns();

                return colsSelected;

            default:
                return new int[]{};
        }
    }

    @Override
    protected void setTableHeaderAndBorderProperties(Map<String, Object> tableProperties) {
        tableProperties.put("tableHeader", getColumnHeaderHeight() > 0);
        // Borders are reported only when both horizontal and vertical grid lines are shown;
        // showing just one kind reports false.
        tableProperties.put("showCellBorders", table.getShowHorizontalLines() && table.getShowVerticalLines());
    }

    @Override
    protected DataModelHandler getTableDataHandler() {
        // These table types use the repaint-driven table data model handler
        if (table.getClass().getSimpleName().equals("BrowserTable") || table.getClass().getSimpleName().equals("STable") ||
                table.getClass().getSimpleName().equals("MultiEdgeTable")) {
            // The match uses the simple class name only, so a subclass of one of these tables with
            // a different name gets the plain TableDataModelHandler.
            return new RepaintTableDataModelHandler(table);
        } else {
            return new TableDataModelHandler(table);
        }
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();

        // Each registration here has a matching removal in removeEventListeners; the header
        // listener is added only when a header exists, and the same check guards its removal.
        table.getColumnModel().addColumnModelListener(this);

        if (table.getSelectionModel() != null) {
            table.getSelectionModel().addListSelectionListener(this);
        }

        table.addPropertyChangeListener(this);
        if (table.getTableHeader() != null) {
            table.getTableHeader().addComponentListener(this);
        }

        // Through this registration componentRepainted is called whenever the table repaints.
        ObservableRepaintManager.getInstance().addRepaintListener(table, this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();

        table.removePropertyChangeListener(this);
        if (table.getTableHeader() != null) {
            table.getTableHeader().removeComponentListener(this);
        }

        table.getColumnModel().removeColumnModelListener(this);

        if (table.getSelectionModel() != null) {
            table.getSelectionModel().removeListSelectionListener(this);
        }

        ObservableRepaintManager.getInstance().removeRepaintListener(table, this);
    }

    @Override
    public String getComponentName() {
        return table.getName();
    }

    @Override
    public String getComponentSwingType() {
        return table.getClass().getSimpleName();
    }

    @Override
    public boolean ownsComponent(Component component) {
        // The table itself counts as owned, as well as anything the superclass claims, such as a
        // wrapping component.
        return super.ownsComponent(component) ||
                table.equals(component);
    }

    @Override
    protected SELECTION_MODE getTableSelectionMode() {
        // If the table does not want to be selectable at all,
        // we should ensure that it presents to the user that it cannot select something.
        if (table.getSelectionModel() == null)
            return SELECTION_MODE.NONE;

        // If not "INTERVAL" cases then there can only be one selection.
        if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            return SELECTION_MODE.SINGLE;
        else // both INTERVAL cases means there can be more
            return SELECTION_MODE.EXTENDED;
    }

    @Override
    protected SELECTION_TYPE getTableSelectionType() {
        // Cell selection takes precedence over row selection, then column selection.

        return table.getCellSelectionEnabled() ? SELECTION_TYPE.Cell
                : table.getRowSelectionAllowed() ? SELECTION_TYPE.Row
                : table.getColumnSelectionAllowed() ? SELECTION_TYPE.Column
                : SELECTION_TYPE.None;

    }

    @Override
    protected Point getClickedPoint() {
        // getSelectedRow and getSelectedColumn give the lowest selected indices, so the point
        // targets the top-left of the selection.
        return getClickedPoint(table.getSelectedRow(), table.getSelectedColumn());
    }

    // Ensure it is relative to the component handler associated with this peer node
    @Override
    protected Point getClickedPoint(int row, int col) {
        // The point sits 2 px in from the cell's left edge and 2 px below its vertical centre,
        // less the header height; a cell at y=32 with height 16 and a 20 px header gives y =
        // 32+8+2-20 = 22. It is then converted into the handled component's coordinates.
        Rectangle rect = table.getCellRect(row, col, true);
        Point point = new Point((int) (rect.getX() + 2), (int) (rect.getY() + (rect.getHeight() / 2.0) + 2) - getColumnHeaderHeight());
        return SwingUtilities.convertPoint(table, point, component);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events sent while a drag selection is still adjusting are skipped, so a drag produces
        // one dirty mark when it ends.
        boolean adjust = e.getValueIsAdjusting();

        if (!adjust && !updating) {
            markDirty();
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        // Adding, removing or moving a column always marks the table dirty, even while updating,
        // unlike margin and selection changes.
        markDirty();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        markDirty();
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        markDirty();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        if (!updating) {
            markDirty();
        }
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
        if (!updating) {
            markDirty();
        }
    }

    @Override
    public void componentRepainted(JComponent component) {
        if (!updating) {
            markDirty();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any bound property change on the table marks it dirty, with no updating check.
        markDirty();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // These component events come from the table header listener, so resizing, moving, showing
        // or hiding the header all mark the table dirty.
        markDirty();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        markDirty();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        markDirty();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        markDirty();
    }
}
