/*
 * Adapts the scroll-pane table handler so that columns are described by the renderer and editor
 * that JTable resolves for their first row.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RowClickCustomTableHandler extends ScrollPaneTableHandler {
	/**
	 * Uses the renderer and editor of the first row; if the table has no rows, falls back to the
	 * column's own renderer and editor.
	 */
	@Override
	protected void setColumnTypeProperties(Map<String,Object> columnProps, int colIndex) {
		TableCellRenderer renderer = null;
		TableCellEditor editor = null;
		TableColumn column = table.getColumnModel().getColumn(colIndex);
		if (table.getRowCount() > 0) {
			renderer = table.getCellRenderer(0, colIndex);
		}
		else if (column.getCellRenderer() != null) {
			renderer = column.getCellRenderer();
		}

		if (table.getRowCount() > 0) {
			editor = table.getCellEditor(0, colIndex);
		}
		else if (column.getCellEditor() != null) {
			editor = column.getCellEditor();
		}

		if (renderer != null) {
			// columnConverter turns the renderer into the property map sent as "renderer".
			columnProps.put("renderer", columnConverter.getProperties(table, renderer, null));
		}
		// Only Boolean columns in a table with rows count as editable, whatever the editor says.
		boolean editable = table.getRowCount() > 0 && table.getColumnClass(colIndex).equals(Boolean.class);

		if (editor != null && editable) {
			Object props = columnConverter.getProperties(table, editor, null);
			// The "editor" key is left out when the converter returns null.
			if(props != null)
				columnProps.put("editor", props);
		}
		columnProps.put("editable", editable);
	}
}
