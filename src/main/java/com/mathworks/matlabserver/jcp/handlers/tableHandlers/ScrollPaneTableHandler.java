/*
 * Handles a JTable wrapped in a JScrollPane. It finds the table in the viewport and adds row
 * header labels, width and visibility from the scroll pane's row header table. The handler listens
 * to that header table's model and keeps itself registered on whichever header is current, so any
 * model change calls markDirty.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ScrollPaneTableHandler extends JTableHandler implements TableModelListener {

	@Override
	protected JTable getTable(Component component) {
		// Requires the component to be a JScrollPane whose viewport's first child is a JTable;
		// anything else throws ClassCastException.
		return (JTable)((JScrollPane)component).getViewport().getComponent(0);
	}

	@Override
	protected void setTableHeaderAndBorderProperties(Map<String,Object> tableProperties){
		// Superclass keys are set first; the row header keys below are then set here, replacing
		// any the superclass put under the same names.
		super.setTableHeaderAndBorderProperties(tableProperties);
		// Get row header properties
		JViewport rowViewport = ((JScrollPane)component).getRowHeader();
		if (rowViewport != null && rowViewport.getComponentCount() > 0) {
			// If the row header table has changed, move the model listener to the new one
			JTable currentRowHeader = ((JTable)rowViewport.getComponent(0));
			// When the header table is replaced, the listener moves from the old model to the new
			// one, so only the current header can mark the handler dirty.
			if (currentRowHeader != rowHeader) {
				if (rowHeader != null)
					rowHeader.getModel().removeTableModelListener(this);
				rowHeader = currentRowHeader;
				rowHeader.getModel().addTableModelListener(this);
			}
			// Set row header properties
			TableModel rowModel = rowHeader.getModel();
			List<String> rows = new ArrayList<String>(rowModel.getRowCount());
			for (int i = 0; i < rowModel.getRowCount(); i++) {
				// Labels come from column 0 of each header row through toString.
				rows.add(rowModel.getValueAt(i, 0).toString());
			}
			tableProperties.put("rows", rows);
			tableProperties.put("rowHeaderWidth", rowHeader.getColumnModel().getColumn(0).getWidth());
			tableProperties.put("showRowHeaders", rowViewport.isVisible());
		} else {
			// Without a header table, empty labels, zero width and hidden headers are reported.
			tableProperties.put("rows", new ArrayList<String>());
			tableProperties.put("rowHeaderWidth", 0);
			tableProperties.put("showRowHeaders", false);
		}
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Any change to a model this handler is registered on, including the row header's, marks
		// it dirty.
		markDirty();

	}
}
