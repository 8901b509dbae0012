/*
 * Mirrors a Swing JList, or a JList inside a JScrollPane, onto a client peer node. It reports
 * border, row height, selection mode, selected indices, renderer and background as properties, and
 * publishes the list contents as a paged "dataModel" built on the event dispatch thread. Client
 * context menu, double click and key events, and client changes to "selectedIndices", are replayed
 * on the list as synthetic mouse and keyboard input. The `updating` flag stops those replayed
 * clicks from marking the handler dirty. handle must run first, because nearly every other method
 * reads `list`.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.ListDataModelHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.PathBrowserListDataModelHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.CellHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.MasterCellHandler;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.AbstractComponentHandler;
import com.mathworks.matlabserver.jcp.utils.BorderUtils;
import com.mathworks.matlabserver.jcp.utils.KeyboardUtils;
import com.mathworks.matlabserver.jcp.utils.MouseUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.pageddata.impl.PagedDataImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JListTableHandler extends AbstractComponentHandler implements ListSelectionListener
{
	/**
	 * Null until handle runs; getComponentName, ownsComponent and doGetProperties all dereference
	 * it.
	 */
	private JList list = null;
	private CellHandler cellHandler = new MasterCellHandler();
	/**
	 * Assigned later on the event dispatch thread by addEventListeners; click uses it to turn
	 * client row numbers into list indices.
	 */
	private ListDataModelHandler handler;
	
	@Override
	public String getType()
	{
		return "List";
	}

	@Override
	public String getComponentName()
	{
		return list.getName();
	}
	
	@Override
	public String getComponentSwingType()
	{
		return list.getClass().getSimpleName();
	}
	
	@Override
	public boolean ownsComponent(Component component)
	{
		// Also claims the inner JList when the handled component is its scroll pane wrapper.
		return super.ownsComponent(component) || list.equals(component);
	}
	
	@Override
	public void handle(Handler parentHandler, Component component,
			PeerNode parentNode, Container parentContainer)
	{
		// For a scroll pane, the list is taken to be the first child of its viewport, and the cast
		// requires that child to be a JList.
		if (component instanceof JScrollPane)
			list = (JList)((JScrollPane)component).getViewport().getComponent(0);
		else
			list = (JList)component;
		super.handle(parentHandler, component, parentNode, parentContainer);
	}
	
	@Override
	protected Map<String, Object> doGetProperties(Component component)
	{
		Map<String, Object> props = super.doGetProperties(component);

		BorderUtils.addBorderProperties(component, ((JComponent)component).getBorder(), props);
		
		// Add row height property
		// Without a fixed cell height, take the height from the renderer of the first element.
		Dimension d;
		// A fixed cell height wins. Otherwise the height comes from rendering element 0,
		// unselected and unfocused. With an empty model and no fixed height, no rowHeight is sent.
		if(list.getFixedCellHeight() > 0)
		{
			props.put("rowHeight", list.getFixedCellHeight());
		}
		else if(list.getModel().getSize() > 0)
		{
			// If there are items in the table, we can check for the preferred size
			d = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false).getPreferredSize();
			props.put("rowHeight", d.getHeight());
		}
		
		// Add selection properties
		int indices[] = list.getSelectedIndices();
		props.put("selectedIndices", indices);
		// Both interval modes are reported as "extended", so only SINGLE_SELECTION yields
		// "single".
		props.put("selectionMode", (list.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION || 
				list.getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION) ? "extended" : "single");
		
		// Add renderer properties
		props.put("renderer", cellHandler.getProperties(list, list.getCellRenderer(), null));

		// Add background properties
		if(list.getBackground() != null)
			props.put("background", new int[]{list.getBackground().getRed(), list.getBackground().getGreen(), list.getBackground().getBlue()});

		return props;
	}
	
	@Override
	protected void addEventListeners()
	{
		super.addEventListeners();
		list.addListSelectionListener(this);
		
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Lists whose class name contains PathBrowser$PathList get the path browser
				// handler, and all others get the plain list handler. removeEventListeners
				// destroys the resulting "dataModel".
				if(list.getClass().getName().contains("PathBrowser$PathList"))
					handler = new PathBrowserListDataModelHandler(list);						
				else
					handler = new ListDataModelHandler(list);				
				
				PagedDataImpl pagedData = new PagedDataImpl(peerNode, "dataModel", handler);
				peerNode.setProperty("dataModel", pagedData);
			}
		});
	}

	@Override
	protected void removeEventListeners()
	{
		super.removeEventListeners();
		list.removeListSelectionListener(this);
		
		// Need to destroy the pagedData object
		if(peerNode.hasProperty("dataModel"))
			((PagedDataImpl)peerNode.getProperty("dataModel")).destroy();
	}

	@Override
	protected void addPeerNodeListeners()
	{
		super.addPeerNodeListeners();
		peerNode.addEventListener("peerEvent", peerListener);
		peerNode.addEventListener("propertySet", propSetListener);
	}
	
	@Override
	protected void removePeerNodeListeners()
	{
		super.removePeerNodeListeners();
		peerNode.removeEventListener("peerEvent", peerListener);
		peerNode.removeEventListener("propertySet", propSetListener);
	}
	
	protected Observer peerListener = new Observer()
	{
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
						// No selection points to send over, so use the selected item's location
						Point pos = list.indexToLocation(list.getSelectedIndex());

						// indexToLocation gives null when nothing is selected (index -1) or the
						// index is out of range, and then no click is sent.
						if(pos != null)
							MouseUtils.performClick(list, pos.x, pos.y, 0, 4, 1);
					}
					else if (event.getData().get("type").equals("doubleClick"))
					{
						// Replays a two-click on the selected row. With no selection the index is
						// -1, which listClick ignores.
						listClick(list.getSelectedIndex(), 0, 2);
					}
					
					// Every peer event, whatever its type, is also offered to keyboard handling.
					KeyboardUtils.handleKeyEvent(list, event.getData());
				}
			});
		}
	};

	/**
	 * Set while replayed clicks change the selection, so valueChanged does not echo the client's
	 * own change back as dirty.
	 */
	private boolean updating = false;
	@SuppressWarnings("unchecked")
	private Observer propSetListener = new Observer()
	{
		public void handle(final Event event)
		{
			// Skips property sets caused by this handler's own peer node updates.
			if (updatingPeerNode)
				return;

			if (event.getData().get("key").equals("selectedIndices"))
			{   				
				Map<String, Object> data = event.getData();

				// newValue arrives either as int[] or as Object[] of Double or Integer, so [2.0,
				// 5.0] becomes {2, 5}.
				if (data.get("newValue") instanceof int[])
				{
					int[] selections = (int[]) data.get("newValue");
					setSelectedIndices(list, selections);
				}
				else
				{
					// Numbers may arrive as Doubles
					Object[] newObjs = (Object[])data.get("newValue");
					int[] selections = new int[newObjs.length];
					for (int i = 0; i < newObjs.length; i++)
					{				
						if (newObjs[i] instanceof Double)
							selections[i] = ((Double) newObjs[i]).intValue();
						else
							selections[i] = (Integer) newObjs[i];
					}
					setSelectedIndices(list, selections);
				}
			}
		}
	};
	
	private void setSelectedIndices(final JList list, final int[] selections)
	{
		if (list == null || selections == null)
			return;
		
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				updating = true;
				try
				{
					// Ascending order is required, because the binary searches and the first/last
					// anchor test depend on it.
					Arrays.sort(selections);
					int[] oldSelections = list.getSelectedIndices();
					int selectionAnchor = list.getAnchorSelectionIndex();
					
					// Empty request: each currently selected row gets a modified single click,
					// deselecting it one by one.
					if (selections.length == 0) // empty the selection
					{
						for (int selected : oldSelections)
							listClick(selected, 130, 1);     
					}
					else if (selections.length == 1) // replace the selection with the single value
						click(selections[0], 0);               
					else if ((selectionAnchor == selections[0] || selectionAnchor == selections[selections.length - 1]) && 
							isSequential(selections)) // we can just use the interval select
					{
						// Clicks the end opposite the anchor. With anchor 4 and selections {4,5,6}
						// it clicks 6, and with anchor 6 it clicks 4, so one ranged click covers
						// the run.
						int index = selectionAnchor == selections[0] ? selections[selections.length - 1] : selections[0];
						int modifiers = 65;
						click(index, modifiers);              
					}
					else
					{				
						// General case, a diff. With old {1,3} and new {3,7,9}, row 1 is clicked
						// off, 7 and 9 are clicked on, and 3 is left alone. Old rows go straight
						// to listClick, while new rows pass through client-row conversion.
						for (int oldSelected : oldSelections) // clear selection where lists are not identical
							if (Arrays.binarySearch(selections, oldSelected) < 0)
								listClick(oldSelected, 130, 1);

						for (int selected : selections) // add items to the selection where needed
							if (Arrays.binarySearch(oldSelections, selected) < 0)
								click(selected, 130);
					}
				}
				finally
				{
					// Reset in finally so a failing click cannot leave selection events
					// suppressed.
					updating = false;
				}
			}
		});
	}
	
	private void click(int index, int modifiers)
	{
		click(index, modifiers, 1);
	}
	
	private void click(int index, int modifiers, int count)
	{
		// Converts the client row with the data model handler; a negative result is skipped by
		// listClick.
		listClick(handler.convertClientRowToListRow(index), modifiers, count);
	}
	
	private void listClick(int index, int modifiers, int count)
	{
		if (index >= 0)
		{
			// Clicks the cell's top-left location, sending pressed, released and clicked in that
			// order as a real click would. A null location sends nothing.
			Point point = list.indexToLocation(index);

			if (point != null)
			{
				int buttons = 1040;
				MouseUtils.pressed(list, point.x, point.y, modifiers, buttons, count);
				MouseUtils.released(list, point.x, point.y, modifiers, buttons, count);
				MouseUtils.clicked(list, point.x, point.y, modifiers, buttons, count);
			}
		}
	}

	private boolean isSequential(int[] selections)
	{
		// True when each element is one more than the one before it: {3,4,5} gives true, {3,5}
		// gives false. It reads element 0, so the array must be non-empty; the caller only passes
		// two or more.
		int last = selections[0];
		for(int i=1; i < selections.length; i++)
		{
			if(selections[i] != last+1)
				return false;
			last = selections[i];
		}
		return true;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent listSelectionEvent)
	{
		// Only selection changes not driven by setSelectedIndices mark the handler dirty.
		if (!updating)
			markDirty();
	}
}
