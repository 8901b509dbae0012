package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.matlabserver.jcp.contextMenus.AllDelegatesMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuManager;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.InvokerOrChildContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.NotInvokerClassMenuMatcher;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.AbstractComponentHandler;
import com.mathworks.matlabserver.jcp.utils.KeyboardUtils;
import com.mathworks.matlabserver.jcp.utils.MouseUtils;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.pageddata.DataModelHandler;
import com.mathworks.peermodel.pageddata.impl.PagedDataImpl;

import java.awt.Component;
import java.awt.Point;
import java.lang.reflect.Array;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Base handler for table-like components. Subclasses supply the selection, column, header and data
 * access; this class publishes them as properties and applies client events and property changes.
 */
public abstract class AbstractTableHandler extends AbstractComponentHandler
{
	@Override
	protected Map<String, Object> doGetProperties(Component component)
	{
		// Superclass properties come first, then the table entries are added on top. While
		// updating is set, the selection keys are left out.
		Map<String, Object> props = super.doGetProperties(component);
		setTableSelectionProperties(props);
		setTableHeaderAndBorderProperties(props);
		setTableColumns(props);
		props.put("rowHeight", getRowHeight());
		return props;
	}

	// Add the current selection mode, type and indices
	protected void setTableSelectionProperties(Map<String, Object> tableProperties)
	{
		// Don't send data up if we're updating
		if (updating) return;
		
		// Mode and type are sent lowercased, for example EXTENDED becomes "extended" and Row
		// becomes "row".
		SELECTION_MODE selection_mode = getTableSelectionMode();
		tableProperties.put("selectionMode", selection_mode.toString().toLowerCase());
		
		SELECTION_TYPE type = getTableSelectionType();
		tableProperties.put("selectionType", type.toString().toLowerCase());
		
		tableProperties.put("selectedIndices", getSelectedIndices());
	}
	
	/**
	 * Get the current JTable selection as a list of pairs, if rows or columns are selectable,
	 * this will be a one dimensional list
	 */
	protected abstract Object getSelectedIndices();
	
	/**
	 * Clear the selected indices
	 */
	protected abstract void clearSelection();
	
	/**
	 * Set the selected cell/row/column.
	 * @param row
	 * @param column
	 * @param add - Indicates whether to add to an existing selection or not
	 */
	protected abstract void setSelection(int row, int column, boolean add);
	
	/**
	 * Sets the column width for the given column
	 * @param column
	 * @param width
	 */
	protected abstract void setColumnWidth(int column, int width);
	
	/**
	 * Get the row height
	 */
	protected abstract int getRowHeight();
	
	/**
	 * Get the height (only) of the table header
	 */
	protected abstract int getColumnHeaderHeight();
	
	/**
	 * Get the actual JTable from this component
	 * @param component
	 */
	protected abstract Component getTable(Component component);
	
	/**
	 * Set the properties for columns
	 * @param properties
	 */
	protected abstract void setTableColumns(Map<String, Object> properties);

	/**
	 * Set the column header and border properties
	 * @param properties
	 */
	protected abstract void setTableHeaderAndBorderProperties(Map<String, Object> properties);
	
	/**
	 * Set any properties that relate to the datatype for a particular column.
	 * @param properties
	 * @param column
	 */
	protected abstract void setColumnTypeProperties(Map<String, Object> properties, int column);
	
	/**
	 * Return the data model handler for this table
	 */
	protected abstract DataModelHandler getTableDataHandler();

	/**
	 * Get the selection mode for the table
	 */
	protected abstract SELECTION_MODE getTableSelectionMode();

	/**
	 * Get the type of selection.  Options are Cell, Row, and Column.  The type may not match the
	 * selection model, as, for instance, multiple selection of Columns is not possible.
	 */
	protected abstract SELECTION_TYPE getTableSelectionType();
	
	/**
	 * Get the clicked point in JTable space for a given event
	 */
	protected abstract Point getClickedPoint();
	
	/**
	 * Takes a row and column from the client, as built by getPointFromEventData, and returns the
	 * clicked point in JTable space.
	 */
	protected abstract Point getClickedPoint(int gwtX, int gwtY);
	
	/**
	 * Handles an event coming from the client for this table
	 */
	protected Observer peerEventObserver = new Observer()
	{
		// Every event data map must carry a "type". Keyboard handling runs after any of the
		// branches, and also for unrecognised types.
		public void handle(final Event event)
		{
			// Handle the event on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{	
					if (event.getData().get("type").equals("contextMenu"))
					{
						// No selection points to send over, so just get the clicked point
						Point pos = getClickedPoint();

						MouseUtils.performClick(getTable(component), pos.x, pos.y, 0, 4100, 1);
					}
					else if (event.getData().get("type").equals("doubleClick"))
					{
						// Here x holds the row and y holds the column, not pixel coordinates.
						Point point = getPointFromEventData(event.getData());
						Point pos = getClickedPoint(point.x, point.y);

						MouseUtils.performClick(getTable(component), pos.x, pos.y, 0, 1040, 2);
					}
					else if (event.getData().get("type").equals("cellEvent"))
					{
						Point point = getPointFromEventData(event.getData());
						getTableDataHandler().dispatchCellEvent(point.x, point.y, event.getData());
					}
					
					KeyboardUtils.handleKeyEvent(getTable(component), event.getData());
				}
			});
		}
	};
	
	/**
	 * Row and column must arrive as Double; an Integer here throws ClassCastException. intValue
	 * truncates, so 3.0 becomes 3.
	 */
	private Point getPointFromEventData(Map<String, Object> data) {
		return new Point(((Double)data.get("row")).intValue(), ((Double)data.get("column")).intValue());
	}

	/**
	 * Handles updates to properties coming from the client for this table
	 */
	protected Observer propSetObserver = new Observer()
	{
		@SuppressWarnings("unchecked")
		public void handle(final Event event)
		{
			// Property sets that arrive while updatingPeerNode is set are dropped, not deferred.
			if (updatingPeerNode) return;
			if (event.getData().get("key").equals("selectedIndices"))
			{
				// Handle the update on the event dispatch thread
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{	
						// newValue is an Object array of index pairs or single indices
						Object[] newObjs = (Object[])event.getData().get("newValue");
						// Setting updating stops setTableSelectionProperties from reporting this
						// selection back while it is applied. The finally block clears it even if
						// a cast fails.
						updating = true;
						try
						{
							// First, clear the selection
							clearSelection();
							// The selection is cleared first and then each entry is added, so the
							// result matches newValue exactly. An empty array leaves nothing
							// selected.
							for(Object obj : newObjs)
							{
								int row = 0;
								int col = 0;
								
								if(obj.getClass().isArray())
								{
									// If the object is an array, it's a selected pair
									Object rowTemp = Array.get(obj, 0);
									// The row element's type decides how both are read, so both
									// elements of a pair must be the same numeric type.
									Object colTemp = Array.get(obj, 1);

									// Numbers may arrive as Doubles
									if(rowTemp instanceof Double)
									{
										row = ((Double)rowTemp).intValue();
										col = ((Double)colTemp).intValue();
									}
									else
									{
										row = (Integer)rowTemp; 
										col = (Integer)colTemp; 
									}
								}
								else
								{
									// Numbers may arrive as Doubles
									if(obj instanceof Double)
									{										
										// A lone index is a row only for Row selection. For any
										// other type it is a column with row 0, so 5 under Column
										// selection calls setSelection(0, 5, true).
										if(getTableSelectionType() == SELECTION_TYPE.Row)
											row = ((Double)obj).intValue();
										else
											col = ((Double)obj).intValue();
									}
									else 
									{
										if(getTableSelectionType() == SELECTION_TYPE.Row)
											row = (Integer)obj;
										else
											col = (Integer)obj;										
									}								
								}
																
								// Set the cell to be selected
								setSelection(row, col, true);
							}
						}
						finally
						{
							updating = false;
						}
					}
				});
			}
			else if (event.getData().get("key").equals("columns"))
			{
				// Handle the update on the event dispatch thread
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{	
						// newValue is an Object array of column property maps
						Object[] newObjs = (Object[])event.getData().get("newValue");
						updating = true;
						try
						{	
							// Set the columns's properties
							for(int i=0; i < newObjs.length; i++)
							{
								// Entry i sets column i. Entries that are not maps, or whose width
								// is neither Integer nor Double, leave that column unchanged; a
								// width of 120.0 becomes 120.
								if(newObjs[i] instanceof Map)
								{
									Object w = ((Map)newObjs[i]).get("width");

									// Numbers may arrive as Doubles
									if(w instanceof Integer)
										setColumnWidth(i, (Integer)w);
									else if(w instanceof Double)
										setColumnWidth(i, ((Double)w).intValue());
								}
							}
						}
						finally
						{
							updating = false;
						}
					}
				});
			}
		}
	};
	
	/**
	 * Return the string value of the type of this object
	 */
	@Override
	public String getType()
	{
		return "Table";
	}
	
	/**
	 * Add context menu listeners for this table
	 */
	@Override
	protected void addContextMenuListeners()
	{
		super.addContextMenuListeners();
		
		// Both matchers must agree: the invoker is not a JComboBox, and it is this component or
		// one of its children.
		ContextMenuMatcher matcher = new AllDelegatesMenuMatcher(
				new ContextMenuMatcher[]{ new NotInvokerClassMenuMatcher(JComboBox.class),
					                      new InvokerOrChildContextMenuMatcher(component) });
			
		menuMatchers.add(matcher);
		ContextMenuManager.getInstance().addContextMenuHandler(matcher);
	}
	
	/**
	 * Add peer node listeners for this table pushed from the client
	 */
	@Override
	protected void addPeerNodeListeners()
	{
		super.addPeerNodeListeners();
		peerNode.addEventListener("peerEvent", peerEventObserver);
		peerNode.addEventListener("propertySet", propSetObserver);
		
		// The paged data model is built later on the event dispatch thread, after the listeners
		// are registered.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				PagedDataImpl pagedData = new PagedDataImpl(peerNode, "dataModel", getTableDataHandler());
				peerNode.setProperty("dataModel", pagedData);
			}
		});
	}
		
	/**
	 * Remove peer node listeners for this table pushed from the client
	 */
	@Override
	protected void removePeerNodeListeners()
	{
		super.removePeerNodeListeners();
		peerNode.removeEventListener("peerEvent", peerEventObserver);
		peerNode.removeEventListener("propertySet", propSetObserver);
		
		// Get the PagedData object, and destroy it
		if(peerNode.hasProperty("dataModel"))
			((PagedDataImpl)peerNode.getProperty("dataModel")).destroy();
	}
	
	// Retain the selection mode of the table
	protected enum SELECTION_MODE {NONE, SINGLE, EXTENDED};
	
	// Retain the selection type of the table (cell, row, column selection)
	protected enum SELECTION_TYPE {Cell, Row, Column, None};
	
	// Set while applying changes from the client, so the selection isn't sent back up
	protected boolean updating = false;
}
