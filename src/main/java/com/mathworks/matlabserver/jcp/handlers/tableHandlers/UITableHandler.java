/*
 * Uses UITableDataModelHandler for the table data, and reports cell selection when the table's
 * isNonContiguousCellSelection method returns true.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.UITableDataModelHandler;
import com.mathworks.peermodel.pageddata.DataModelHandler;

import java.lang.reflect.Method;

public class UITableHandler extends ScrollPaneTableHandler {
	@Override
	protected DataModelHandler getTableDataHandler() {
		return new UITableDataModelHandler(table);
	}
	
	@Override
	protected SELECTION_TYPE getTableSelectionType() {
		Boolean cellSelection = false;
		try {
			// Looked up by reflection, so a table without this method only prints the exception.
			Method isCellSelectionAllowedMethod = table.getClass().getMethod("isNonContiguousCellSelection");
			cellSelection = (Boolean) isCellSelectionAllowedMethod.invoke(table);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Falls back to the superclass rule unless the method returned true.
		return cellSelection ? SELECTION_TYPE.Cell : super.getTableSelectionType();
	}
}
