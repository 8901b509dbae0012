/*
 * Configures the grid peer node for a two-dimensional array. Once the base handler learns the
 * array size from MATLAB, it calls buildTableProps. That method labels every row and column with a
 * 1-based number and gives each column an editable, right-aligned renderer. The constructor only
 * hands its arguments to the shared init.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers.variableeditor;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.peermodel.PeerNode;

import java.util.HashMap;
import java.util.Map;

public class ArrayEditorHandler extends GridEditorHandler {

	
	public ArrayEditorHandler(String varName, PeerNode viewModelPeerNode, UDDObject viewModelMCOS) {
		init(varName, viewModelPeerNode, viewModelMCOS);
	}

	@Override
	protected void buildTableProps(){
		//Add row names
		String[] rows = new String[fArrayHandler.getRowCount()];
		// The count comes from fArrayHandler, which workspaceChange sets just before it calls
		// buildTableProps, so the labels always match the newest size.
		for(int row = 0; row < fArrayHandler.getRowCount(); row++){
			// Labels follow MATLAB's 1-based indexing, so a 3-row array is labelled "1", "2", "3".
			rows[row] = Integer.toString(row + 1);
		}
		fGridNode.setProperty("rows", rows);
		
		//Add Column names
		Map[] columnsMap = new HashMap[fArrayHandler.getColumnCount()];
		for(int col = 0; col < fArrayHandler.getColumnCount(); col++){
			// A separate map is built for each column; column index 0 gets the label "1".
			columnsMap[col] = addCellRenderer(Integer.toString(col + 1));	
		}
		fGridNode.setProperty("columns", columnsMap);
		fGridNode.setProperty("tableHeader", true);
		fGridNode.setProperty("showRowHeaders", true); 
		fGridNode.setProperty("selectionMode", "extended");
		fGridNode.setProperty("selectionType", "cell");
	}
	
	private static Map addCellRenderer(String columnName){
		Map<String,Object> columnMap = new HashMap<String,Object>();
		columnMap.put("label", columnName);
		columnMap.put("width", 70);
		columnMap.put("resizable", true);
		columnMap.put("textAlign", "right");
		HashMap<String,Object> renderer = new HashMap<String,Object>();
		renderer.put("type", "variableeditorrenderer");
		renderer.put("textAlign", "right");
		renderer.put("editable", true);
		columnMap.put("renderer", renderer);
		return columnMap;
	}

}
