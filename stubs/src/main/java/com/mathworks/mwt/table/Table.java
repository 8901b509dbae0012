// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): a grid of cells with column
// and row headers, column widths and a selection of cells.
package com.mathworks.mwt.table;

import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class Table extends Panel {

    private final TableData data;
    private final Object[] columnHeaders;
    private final Object[] rowHeaders;
    private final ColumnOptions columnOptions;
    private final RowOptions rowOptions;
    private final SelectionOptions selectionOptions;
    private final Style style;
    private final Map<Integer, Integer> columnWidths = new HashMap<Integer, Integer>();
    private final Set<Point> selection = new java.util.HashSet<Point>();
    private int lastSelectedRow = -1;
    private final List<TableListener> tableListeners = new CopyOnWriteArrayList<TableListener>();
    private final List<ValueListener> valueListeners = new CopyOnWriteArrayList<ValueListener>();

    public Table(TableData data, Object[] columnHeaders, Object[] rowHeaders, ColumnOptions columnOptions,
                 RowOptions rowOptions, SelectionOptions selectionOptions, Style style) {
        this.data = data;
        this.columnHeaders = columnHeaders.clone();
        this.rowHeaders = rowHeaders.clone();
        this.columnOptions = columnOptions;
        this.rowOptions = rowOptions;
        this.selectionOptions = selectionOptions;
        this.style = style;
    }

    public TableData getData() {
        return data;
    }

    public ColumnOptions getColumnOptions() {
        return columnOptions;
    }

    public RowOptions getRowOptions() {
        return rowOptions;
    }

    public SelectionOptions getSelectionOptions() {
        return selectionOptions;
    }

    public Style getColumnStyle(int column) {
        return style;
    }

    public Style getCellStyle(int row, int column) {
        return style;
    }

    public Object getCell(int row, int column) {
        return data.getData(row, column);
    }

    public Rectangle getCellBounds(int row, int column) {
        int x = rowOptions.getHeaderWidth();
        for (int i = 0; i < column; i++) {
            x += getColumnWidth(i);
        }
        int height = rowOptions.getDefaultHeight();
        return new Rectangle(x, columnOptions.getHeaderHeight() + row * height, getColumnWidth(column), height);
    }

    public Object getColumnHeaderData(int column) {
        return columnHeaders[column];
    }

    public Object getRowHeaderData(int row) {
        return rowHeaders[row];
    }

    public int getColumnWidth(int column) {
        Integer width = columnWidths.get(column);
        return width != null ? width : columnOptions.getDefaultWidth();
    }

    public void setColumnWidth(int column, int width) {
        columnWidths.put(column, Math.max(width, columnOptions.getMinWidth(column)));
        repaint();
    }

    public int getLastSelectedRow() {
        return lastSelectedRow;
    }

    /** The top left corner of a cell, given as (row, column). */
    public Point getLocation(Point cell) {
        return getCellBounds(cell.x, cell.y).getLocation();
    }

    public int[] getSelectedRows() {
        Set<Integer> rows = new TreeSet<Integer>();
        for (Point cell : selection) {
            rows.add(cell.x);
        }
        return toArray(rows);
    }

    public int[] getSelectedColumns() {
        Set<Integer> columns = new TreeSet<Integer>();
        for (Point cell : selection) {
            columns.add(cell.y);
        }
        return toArray(columns);
    }

    private static int[] toArray(Set<Integer> values) {
        int[] array = new int[values.size()];
        int i = 0;
        for (int value : values) {
            array[i++] = value;
        }
        return array;
    }

    public boolean isSelected(int row, int column) {
        return selection.contains(new Point(row, column));
    }

    /** Adds a cell to the selection; selecting by row or column adds the whole row or column. */
    public void select(int row, int column) {
        if (selectionOptions.getMode() == SelectionOptions.NONE) {
            return;
        }
        if (selectionOptions.getMode() == SelectionOptions.SINGLE) {
            selection.clear();
        }
        List<Point> cells = new ArrayList<Point>();
        if (selectionOptions.getSelectBy() == SelectionOptions.ROW) {
            for (int c = 0; c < data.getWidth(); c++) {
                cells.add(new Point(row, c));
            }
        } else if (selectionOptions.getSelectBy() == SelectionOptions.COLUMN) {
            for (int r = 0; r < data.getHeight(); r++) {
                cells.add(new Point(r, column));
            }
        } else {
            cells.add(new Point(row, column));
        }
        selection.addAll(cells);
        lastSelectedRow = row;
        fireValueChanged();
    }

    public void deselectAll() {
        selection.clear();
        fireValueChanged();
    }

    private void fireValueChanged() {
        ValueEvent event = new ValueEvent(this);
        for (ValueListener listener : valueListeners) {
            listener.valueChanged(event);
        }
        repaint();
    }

    public void addTableListener(TableListener l) {
        tableListeners.add(l);
    }

    public void removeTableListener(TableListener l) {
        tableListeners.remove(l);
    }

    public void addValueListener(ValueListener l) {
        valueListeners.add(l);
    }

    public void removeValueListener(ValueListener l) {
        valueListeners.remove(l);
    }
}
