/*
 * Configures the grid for a structure as two columns, field and value, whose header labels the
 * caller supplies. Both columns get an editable, left-aligned renderer. Unlike the array grid, no
 * row labels or row headers are set.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers.variableeditor;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.peermodel.PeerNode;

import java.util.HashMap;
import java.util.Map;

public class StructEditorHandler extends GridEditorHandler {

	String fFieldColumnName;
	String fValueColumnName;
	
	public StructEditorHandler(String varName, PeerNode viewModelPeerNode, UDDObject viewModelMCOS, String fieldColumnName, String valueColumnName) {
		fFieldColumnName = fieldColumnName;
		fValueColumnName = valueColumnName;
		// The column names are stored before init, because on the MATLAB thread init runs
		// getSizeFromMatlab and then buildTableProps straight away.
		init(varName, viewModelPeerNode, viewModelMCOS);
	}

	@Override
	protected void buildTableProps() {
		//Add column names
		Map[] columnsMap = new HashMap[2];
		columnsMap[0] = addCellRenderer(fFieldColumnName);
		columnsMap[1] = addCellRenderer(fValueColumnName);
		
		fGridNode.setProperty("columns", columnsMap);
		fGridNode.setProperty("tableHeader", true);
		fGridNode.setProperty("selectionMode", "extended");
		fGridNode.setProperty("selectionType", "cell");
	}

	
	private static Map addCellRenderer(String columnName){
		Map<String,Object> columnMap = new HashMap<String,Object>();
		columnMap.put("label", columnName);
		// Columns are 120 wide, against 70 in the array grid.
		columnMap.put("width", 120);
		columnMap.put("resizable", true);
		columnMap.put("textAlign", "left");
		HashMap<String,Object> renderer = new HashMap<String,Object>();
		renderer.put("type", "variableeditorrenderer");
		renderer.put("textAlign", "left");
		renderer.put("editable", true);
		columnMap.put("renderer", renderer);
		return columnMap;
	}
	
}
