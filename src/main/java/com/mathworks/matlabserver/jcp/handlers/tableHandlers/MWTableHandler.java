/*
 * Adapts an MWT Table to the shared table-handling logic of AbstractTableHandler. handle stores
 * the concrete table and then delegates, and the overridden hooks read column layout, selection
 * mode, headers, borders, selected indices and cell positions from that table into property maps.
 * Each column's renderer type is inferred from the class of its first-row cell. Edits, value
 * changes, bounds changes and added rows call markDirty; the other data callbacks do nothing.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.MwtTableDataHandler;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.mwt.table.CellBoolean;
import com.mathworks.mwt.table.CellImageResource;
import com.mathworks.mwt.table.CellMWCheckbox;
import com.mathworks.mwt.table.Style;
import com.mathworks.mwt.table.Table;
import com.mathworks.mwt.table.TableDataEvent;
import com.mathworks.mwt.table.TableDataListener;
import com.mathworks.mwt.table.TableEvent;
import com.mathworks.mwt.table.TableListener;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.pageddata.DataModelHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class MWTableHandler extends AbstractTableHandler implements TableListener, ValueListener, TableDataListener {
	
	/**
	 * Set in handle before the superclass runs, and read by every hook below.
	 */
	private Table table;

	@Override
	public void handle(Handler parentHandler, Component component, PeerNode parentNode, Container parentContainer) {
		// Assigned before super.handle so that hooks the superclass may call during handling
		// already see the table.
		table = (Table)component;
		super.handle(parentHandler, component, parentNode, parentContainer);
	}
	
	@Override
	protected Component getTable(Component component) {
		// Ignores its argument and returns the table stored by handle.
		return table;
	}
	
	@Override
	protected void clearSelection() {
		table.deselectAll();
	}

	@Override
	protected void setSelection(int row, int col, boolean selected) {
		table.select(row, col);
	}
	
	@Override
	protected void setColumnWidth(int columnIndex, int width) {
		table.setColumnWidth(columnIndex, width);
	}
	
	@Override
	protected int getRowHeight() {
		return table.getRowOptions().getDefaultHeight();
	}
	
	@Override
	protected int getColumnHeaderHeight() {
		return table.getColumnOptions().getHeaderHeight();
	}
	
	@Override
	protected void setTableColumns(Map<String,Object> props) {
		// The data width is the column count, so one property map is built per column.
		List<Map> columns = new ArrayList<Map>(table.getData().getWidth());
		for (int i = 0; i < table.getData().getWidth(); i++) {
			Map<String,Object> columnProps = new HashMap<String,Object>();
			columnProps.put("label", table.getColumnHeaderData(i));
			columnProps.put("width", table.getColumnWidth(i));
			if (table.getColumnOptions().isResizable()) {
				// minWidth is the smaller of the current and configured minimum widths: a column
				// 40 wide with minimum 50 reports 40. maxWidth is twice the default width, so a
				// default of 80 gives 160. Both keys are set only when columns are resizable.
				columnProps.put("minWidth", Math.min(table.getColumnWidth(i), table.getColumnOptions().getMinWidth(i)));
				columnProps.put("maxWidth", table.getColumnOptions().getDefaultWidth() * 2);
			}
			setColumnTypeProperties(columnProps, i);
			columns.add(columnProps);
		}
		props.put("columns", columns.toArray());
	}
	
	@Override
	protected void setColumnTypeProperties(Map<String,Object> columnProps, int colIndex) {
		// Set properties based on the column data
		String type = "default";
		// Starts from the column style's editable flag, or false when the column has no style.
		boolean editable = (table.getColumnStyle(colIndex) != null && table.getColumnStyle(colIndex).isEditable());
		// Types are inferred only when there is at least one row; an empty table keeps "default"
		// and the style's editability.
		if (table.getData().getHeight() > 0) {
			Object cell = table.getCell(0, colIndex);
			// Checkbox cells are editable whatever the column style says.
			if (cell instanceof CellBoolean || cell instanceof CellMWCheckbox) {
				type = "checkbox";
				editable = true;
			} else if (cell instanceof CellImageResource) {
				type = "label";
			} else if (cell.getClass().getName().contains("ArrayViewCellText")) {
				type = "text";
				editable = true;
			} 
		}
		Map<String,Object> renderer = new HashMap<String,Object>();
		renderer.put("type", type);
		columnProps.put("renderer", renderer);
		columnProps.put("editable", editable);
	}

	@Override
	protected SELECTION_MODE getTableSelectionMode() {
		// Mode 0 maps to NONE, 1 to SINGLE, and any other value to EXTENDED.
		int mode = table.getSelectionOptions().getMode();
		if (mode == 0) {
			return SELECTION_MODE.NONE;
		} else if (mode == 1) {
			return SELECTION_MODE.SINGLE;
		} else {
			return SELECTION_MODE.EXTENDED;
		}
	}
	
	@Override
	protected SELECTION_TYPE getTableSelectionType() {
		int mode = table.getSelectionOptions().getMode();
		int type = table.getSelectionOptions().getSelectBy();
		// Mode is checked first, so a table with mode 0 reports None even when selectBy is 1 or 2.
		if (mode == 0) {
			return SELECTION_TYPE.None;
		} else if (type == 1) {
			return SELECTION_TYPE.Row;
		} else if (type == 2) {
			return SELECTION_TYPE.Column;
		} else {
			return SELECTION_TYPE.Cell;
		}
	}

	@Override
	protected Object getSelectedIndices() {
		SELECTION_TYPE type = getTableSelectionType();
		switch (type) {
		case Row:
			return table.getSelectedRows();
		case Column:
			return table.getSelectedColumns();
		case Cell:
			// Cell mode tests every pair of a selected row and a selected column with isSelected.
			// For rows {1,3} and columns {0,2}, four pairs are tested and only truly selected
			// ones, such as (1,0) and (3,2), become Integer[]{row, col} entries.
			List<Integer[]> selectedCells = new ArrayList<Integer[]>();
			int[] rowsSelected = table.getSelectedRows();
			int[] colsSelected = table.getSelectedColumns();
			for (int r : rowsSelected) {
				for (int c : colsSelected) {
					if (table.isSelected(r, c)) {
						selectedCells.add(new Integer[] {r, c});
					}
				}
			}
			return selectedCells.toArray();
		case None:
		default:
			// None returns an empty int array.
			return new int[] {};
		}
	}
	
	@Override
	protected void setTableHeaderAndBorderProperties(Map<String,Object> tableProperties) {
		// The header counts as shown only if it is visible, has positive height and the table has
		// at least one row.
		tableProperties.put("tableHeader", table.getColumnOptions().isHeaderVisible() && table.getColumnOptions().getHeaderHeight() > 0  && table.getData().getHeight() > 0 );
		
		// The style of cell (0,0) decides grid visibility for the whole table.
		Style style = table.getCellStyle(0, 0);
		tableProperties.put("showCellBorders", table.getData().getWidth() > 0 && style != null && (style.isVGridVisible() || style.isHGridVisible()));

		tableProperties.put("showRowHeaders", table.getRowOptions().isHeaderVisible());
		if (table.getRowOptions().isHeaderVisible()) {
			// One label per data row, taken from the row header data through toString.
			String[] rows = new String[table.getData().getHeight()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = table.getRowHeaderData(i).toString();
			}
			tableProperties.put("rows", rows);
			
			tableProperties.put("rowHeaderWidth", table.getRowOptions().getHeaderWidth());
		}

		
	}
	
	@Override
	protected DataModelHandler getTableDataHandler() {
		// Each call wraps the table in a new data handler.
		return new MwtTableDataHandler(table);
	}
	
	@Override
	protected Point getClickedPoint() {
		// An empty table gives (0,0).
		if (table.getData().getWidth() > 0 && table.getData().getHeight() > 0) {
			return table.getLocation(new Point(table.getLastSelectedRow(),0));
		}
		return new Point(0,0);
	}
	
	@Override
	protected Point getClickedPoint(int row, int col) {
		if (table.getData().getWidth() > 0 && table.getData().getHeight() > 0) {
			Rectangle rect = table.getCellBounds(row, col);
			// Aims 2 pixels inside the cell's left edge and 2 below its vertical middle, minus the
			// header height, then converts from table to component coordinates. A cell at y 40
			// with height 20 and an 18-pixel header gives y = 40 + 10 + 2 - 18 = 34.
			Point point = new Point((int)(rect.getX() + 2), (int)(rect.getY() + rect.getHeight()/2 + 2) - getColumnHeaderHeight());
			return SwingUtilities.convertPoint(table, point, component);
		}
		return new Point(0,0);
	}
	
	// Event Listeners
	
	@Override
	protected void addEventListeners() {
		// Superclass listeners are added first, then this handler as table listener.
		super.addEventListeners();
		table.addTableListener(this);
	}
	
	@Override
	protected void removeEventListeners() {
		super.removeEventListeners();
		table.removeTableListener(this);
		table.getData().removeDataListener(this);
	}
	
	
	@Override
	public void valueChanged(ValueEvent valueEvent) {
		// Every value change marks the handler dirty.
		markDirty();
	}

	@Override
	public void editCommitted(TableEvent tableEvent) {
		markDirty();
	}

	@Override
	public void editCancelled(TableEvent tableEvent) {
		markDirty();
	}

	/**
	 * Does nothing; among data events only bounds changes and added rows mark the handler dirty.
	 */
	@Override
	public void dataChanged(TableDataEvent tableDataEvent) {
	}

	@Override
	public void dataBoundsChanging(TableDataEvent tableDataEvent) {
		
	}

	@Override
	public void dataBoundsChanged(TableDataEvent tableDataEvent) {
		markDirty();
	}

	@Override
	public void rowsAdded(TableDataEvent tableDataEvent) {
		markDirty();
	}

	@Override
	public void rowsRemoved(TableDataEvent tableDataEvent) {
		
	}
}
