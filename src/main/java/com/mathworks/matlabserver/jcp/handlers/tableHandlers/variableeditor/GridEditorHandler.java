/*
 * Links a MATLAB view-model object to a client-side grid peer node, serving cell text to the grid
 * and writing client edits back to MATLAB. init registers a DataChange listener and asks MATLAB
 * for the array size. Each size change resets the inner ArrayHandler, creates the grid node on
 * first use, attaches a paged data model backed by that handler, refreshes it and lets the
 * subclass set column properties. The data model reads cells through ArrayHandler.getValueAt,
 * which serves the cached ArrayBlock or fetches the visible range from MATLAB. Cell indices are
 * 0-based here and shifted by one whenever cell data crosses to or from MATLAB.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers.variableeditor;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.mdt.MatlabCallable;
import com.mathworks.jmi.mdt.MatlabEventQueue;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.pageddata.ClientPagedData;
import com.mathworks.peermodel.pageddata.DataModelHandler;
import com.mathworks.peermodel.pageddata.PagedDataFactory;
import com.mathworks.peermodel.pageddata.ServerPagedData;
import com.mathworks.peermodel.pageddata.impl.PagedDataImpl;
import com.mathworks.util.FactoryUtils;
import com.mathworks.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract public class GridEditorHandler {
	/*
	 * Stores the actual ModelNode representing the table in javascript.
	 */
	protected PeerNode fGridNode;

	//Used to get values from MATLAB
	protected ArrayHandler fArrayHandler;
	
	//Stores our ViewModel node
	protected PeerNode fViewModelNode;
	protected UDDObject fViewModelMCOS;
	protected UDDListener fViewModelNodeObserver;
	
	protected String fVarName;

	/**
	 * Set while a refresh queued by requestAsyncRefresh is pending. The queued runnable clears it
	 * outside the lock, so volatile keeps that write visible to the next caller.
	 */
	protected volatile boolean fAsyncUpdateQueued = false;
	
	/**
	 * Milliseconds that synchronouslyCallMATLAB waits for a result before returning null; 3000 is
	 * three seconds.
	 */
	protected int fMatlabTimeout = 3000;
	
	
	/**
	 * Must run before anything else, since the listeners and the handler read the fields set here.
	 * If the MATLAB object is already invalid, no listener is registered and no size is fetched,
	 * so the grid node stays null.
	 */
	public void init(String varName, PeerNode viewModelPeerNode, UDDObject viewModelMCOS){
		fViewModelNode = viewModelPeerNode;
		fViewModelMCOS = viewModelMCOS;
		
		fArrayHandler = new ArrayHandler();
		fVarName = varName;
		
		
		//Register a listener for dataChanged events from the server
		if(fViewModelMCOS.isValid()){
			fViewModelNodeObserver = new UDDListener(fViewModelMCOS, "DataChange"){
				@Override
				public void execute(UDDObject eventSource, UDDObject eventData){
					try {
						// A Range with one row means a single cell changed. Range then holds that
						// cell's 1-based row and column, so Range [2 3] updates cached row 1,
						// column 2. Any other shape re-queries the whole size.
						if(((MLArrayRef) eventData.getPropertyValue("Range")).getM() == 1){
							//just a cell value change
							double[] cellCoordinates = (double[]) ((MLArrayRef) eventData.getPropertyValue("Range")).getData();
							String cellValue = (String) ((MLArrayRef) eventData.getPropertyValue("Values")).getData();
							workspaceCellChange((int) cellCoordinates[0] - 1, (int) cellCoordinates[1] - 1, cellValue);
						}else{
							//Something in the workspace changed, so we update values and resize the grid if needed
							double[] dims = (double[]) Matlab.mtFeval("getSize", new Object[] {fViewModelMCOS}, 1);
							workspaceChange((int) dims[0], (int) dims[1]);
						}
					}  catch (Exception e) {
						// Errors go to the client as an errormsg event and to standard output;
						// they are not rethrown out of the listener.
						sendExceptionToClient(e);
						System.out.println(e);
					}
				}
			};
			
			
			//Fetch the initial size on the MATLAB thread
			if(FactoryUtils.isMatlabThread()){
				getSizeFromMatlab();
			}else{
				// Off the MATLAB thread the size query waits until MATLAB is idle, so init can
				// return before the grid node exists.
				Matlab.whenMatlabIdle(new Runnable(){
					public void run(){
						getSizeFromMatlab();
					}
				});
			}	
		}
	}
	
	

	private void getSizeFromMatlab(){
		try {
			//Only the first two dimensions are used, so all arrays are treated as 2dim
			double[] dims = (double[]) Matlab.mtFeval("getSize", new Object[] {fViewModelMCOS}, 1);
			// Only dims[0] and dims[1] are used, truncated to int as row and column counts.
			workspaceChange((int) dims[0], (int) dims[1]);
		} catch (Exception e) {
			sendExceptionToClient(e);
			System.out.println(e);
		}
	}
	
	public PeerNode getGridNode(){
		return fGridNode;
	}

	public ArrayHandler getArrayHandler() {
		return fArrayHandler;
	}
	
	public PeerNode getViewModelPeerNode(){
		return fViewModelNode;
	}
	
	public UDDObject getViewModelMCOS(){
		return fViewModelMCOS;
	}
	
	protected abstract void buildTableProps();
	
	
	/**
	 * Needs the grid node and its dataModel, which exist only after the first workspaceChange.
	 */
	public void refresh(){
		((PagedDataImpl)fGridNode.getProperty("dataModel")).update();
	}
	
	/**
	 * The paged data model is created once and bound to fArrayHandler; later calls only update it,
	 * so the same handler serves the grid for its whole life.
	 */
	public void resetDataModel(){
		if(fGridNode.getProperty("dataModel") == null){
			ClientPagedData pagedData = PagedDataFactory.createPagedData(fGridNode, "dataModel", fArrayHandler);
			fGridNode.setProperty("dataModel",pagedData);
		}
		((PagedDataImpl)fGridNode.getProperty("dataModel")).update();
		
	}

	public static Class<? extends ClientPagedData> getImpl(){
		return PagedDataImpl.class;
	}
	
	
	/**
	 * Patches one cached cell in place so the refresh shows the new text without a MATLAB round
	 * trip. A cell outside the cached block is skipped by ArrayBlock.setValueAt and is fetched on
	 * its next read.
	 */
	public void workspaceCellChange(int row, int col, String data) throws Exception{
		if((fArrayHandler != null) && (fArrayHandler.iArrayBlock != null)){
			fArrayHandler.iArrayBlock.setValueAt(row, col, data);
		}
		refresh();
	}
	
	/**
	 * The order matters. The handler's counts and cache are reset first, so the grid node, data
	 * model and table properties built next all see the new size. buildTableProps reads those
	 * counts.
	 */
	public void workspaceChange(int rowCount, int columnCount) throws Exception{
		fArrayHandler.workspaceChange(rowCount, columnCount);
		
		if(fGridNode == null)
			initTable();
		resetDataModel();
		refresh();
		buildTableProps();
	}
	
	private void initTable(){
		// The grid starts as an empty child of the view-model node; buildTableProps fills in its
		// properties.
		fGridNode = fViewModelNode.addChild("DataGrid", new HashMap<String,Object>());

		// A client selection on the grid is forwarded to MATLAB. The listener further down copies
		// selections set on the view-model node back onto the grid, so selection flows both ways.
		fGridNode.addEventListener("propertySet", new Observer(){
			@Override
			public void handle(final Event event) {
				// Only the "Selection" key is acted on, and only while the MATLAB object is valid.
				if(event.getData().get("key").equals("Selection") && fViewModelMCOS.isValid()){
					Matlab.whenMatlabIdle(new Runnable(){
						public void run(){
							try {
								Matlab.mtFeval("handleClientSelection", new Object[] {fViewModelMCOS, event.getData()}, 0);
							} catch (Exception e) {
								sendExceptionToClient(e);
								System.out.println(e);
							}
						}
					});
				}
			}
		});

		
		fViewModelNode.addEventListener("propertySet", new Observer(){
			@Override
			public void handle(final Event event) {
				// No validity check here; the new selection value is copied as it is once MATLAB
				// is idle.
				if(event.getData().get("key").equals("Selection")){
					Matlab.whenMatlabIdle(new Runnable(){
						public void run(){
							try {
								fGridNode.setProperty("Selection", event.getData().get("newValue"));
							} catch (Exception e) {
								sendExceptionToClient(e);
								System.out.println(e);
							}
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * MATLAB returns the rendered block as a flat column-major vector plus its dims, so element
	 * (row, col) sits at row + col * rows. With dims [2 3], index 5 maps to row 1, column 2. Cells
	 * past the end of the vector stay null.
	 */
	protected static String[][] reshapeRenderedData(String[] renderedVector, double[] dims){
		String[][] renderedData = new String[(int) dims[0]][(int) dims[1]];
		for(int row = 0; row < (int) dims[0]; row++){
			for(int col = 0; col < (int) dims[1]; col++){
				if(row + col * (int) dims[0] < renderedVector.length){
					renderedData[row][col] = renderedVector[row + col * (int) dims[0]];
				}
			}
		}
		return renderedData;
	}

	/**
	 * The DataModelHandler that the paged data model queries. It holds the array size, the last
	 * fetched block and the last written cell, and workspaceChange resets all of them together.
	 */
	public class ArrayHandler implements DataModelHandler {
		private ArrayBlock iArrayBlock;
		//Keeps track of the dims of the array
		private int iRowCount = -1;
		private int iColumnCount = -1;

		/**
		 * Last written value and cell, which setValueAt uses to drop an identical repeated write.
		 */
		private Object iLastSetCellValue;
		private int iLastSelCellRow = -1;
		private int iLastSelCellColumn = -1;

		public void workspaceChange(int rowCount, int columnCount) throws Exception{
			//Reset values
			iArrayBlock = null;
			iRowCount = rowCount;
			iColumnCount = columnCount;
			iLastSetCellValue = null;
			iLastSelCellRow = -1;
			iLastSelCellColumn = -1;
		}

		@Override
		public void update(ServerPagedData serverPagedData) {}

		public void destroy(){
			System.out.println("destroyed");
		}

		@Override
		public int getRowCount() {
			return iRowCount;
		}

		@Override
		public int getColumnCount() {
			return iColumnCount;
		}

		@Override
		public boolean is2D() {
			return true;
		}

		@Override
		public Object getValueAt(int i) {
			return "";
		}

	    /**
	     * Runs the callable on the MATLAB event queue and blocks for up to fMatlabTimeout ms. A
	     * timeout, an interruption or a failed future returns null. An exception thrown by the
	     * callable is printed inside the queued call and also yields null. When the MATLAB object
	     * is invalid, the callable runs directly on the calling thread and its exceptions
	     * propagate.
	     */
	    public <T> T synchronouslyCallMATLAB(final Callable<T> callable) throws Exception {
			if (fViewModelMCOS.isValid()) {
				Future<T> future = MatlabEventQueue.invoke(new MatlabCallable<T>() {
					@Override
					public void callOnEdt(T result, boolean completedNormally) {
					}

					@Override
					public T call() {
						try {
							return callable.call();
						} catch (Exception e) {
							System.out.println(e);
						}
						return null;
					}
				});

				try {
					return future.get(fMatlabTimeout, TimeUnit.MILLISECONDS);
				} catch (TimeoutException e) {
					System.out.println(e);
				} catch (InterruptedException e) {
					System.out.println(e);
				} catch (Exception e) {
					System.out.println(e);
					sendExceptionToClient(e);
				}
			} else {
				return callable.call();
			}
			return null;
	    }
		
		@Override
		public Object getValueAt(final int i, final int j) {
			// On a cache miss the whole range the client is viewing is fetched, not just cell (i,
			// j), so reads of neighbouring cells then hit the cache.
			final PagedDataImpl data = (PagedDataImpl)fGridNode.getProperty("dataModel");
			// The field is read once, so the containsCell check and the read use the same block
			// even if iArrayBlock is replaced in between.
			final ArrayBlock cachedBlock = iArrayBlock;
			if((cachedBlock != null) && (cachedBlock.containsCell(i, j))){
				return cachedBlock.valueAt(i, j);
			}
			try {
				// Negative starts are clamped to 0: a start row of -1 fetches from row 0. End
				// bounds are passed as they are.
				final int startRow = data.getCurrentStartRow() < 0 ? 0 : data.getCurrentStartRow();
				final int endRow = data.getCurrentEndRow();
				final int startColumn = data.getCurrentStartCol() < 0 ? 0 : data.getCurrentStartCol();
				final int endColumn = data.getCurrentEndCol();
												
				String [][] renderedData = synchronouslyCallMATLAB( new Callable<String[][]>() {
					@Override
					public String [][] call() throws Exception {
						return getRenderedDataFromMatlab(startRow,endRow,startColumn,endColumn);
					}
				});
				
				if (renderedData != null) {
					// The new block replaces the cache and is anchored at the range's top-left, so
					// valueAt subtracts those offsets.
					final ArrayBlock fetchedBlock = new ArrayBlock(startRow, startColumn, renderedData);
					iArrayBlock = fetchedBlock;
					// If (i, j) lies outside the fetched range, the index error is caught below:
					// the cell reads as empty and a refresh is queued.
					return fetchedBlock.valueAt(i, j);
				} else {
					//data cannot be fetched from the server (e.g. MATLAB is not responding or an exception has occurred),
					// we will start an asynch. refresh request on a best-effort basis and return an empty string now
					requestAsyncRefresh();
					return "";
				}
			} catch (Exception e) {
				System.out.println(e);
				requestAsyncRefresh();
				return "";
			}
		}
		
		/**
		 * Synchronized with the flag, so at most one refresh is queued at a time. The flag is
		 * cleared after a failure too, so the next cache miss can queue another refresh.
		 */
		protected synchronized void requestAsyncRefresh() {
			// The refresh re-queries the size and runs the full workspaceChange, which also drops
			// the cached block so the next read fetches fresh data.
			if (!fAsyncUpdateQueued) {
				fAsyncUpdateQueued = true;
				Matlab.whenMatlabIdle(new Runnable(){
					public void run() {
						try {
							double[] dims = (double[]) Matlab.mtFeval("getSize", new Object[] {fViewModelMCOS}, 1);

							GridEditorHandler.this.workspaceChange((int) dims[0], (int) dims[1]);
							fAsyncUpdateQueued = false;
						} catch (Exception e) {
							fAsyncUpdateQueued = false;
							// a later cache miss requests a new refresh after a failure
							sendExceptionToClient(e);
							System.out.println(e);
						}
					}
				});
			}
		}

		@Override
		public void setValueAt(Object o, int i) {
			System.out.println(o);		
		}

		//Set a data value on MATLAB
		@Override
		public void setValueAt(final Object o, final int i, final int j) {
			// Skips a write that repeats the previous one for the same cell with an equal value. o
			// must be non-null. After a workspaceChange this memory is reset, so the same value
			// can be written again.
			if(i == iLastSelCellRow && j == iLastSelCellColumn && o.equals(iLastSetCellValue)){
				//the cell was already updated
				return;
			}
			
			iLastSetCellValue = o;
			iLastSelCellRow = i;
			iLastSelCellColumn = j;

			//Temporarily set cached data so it is seen to be updated if possible (then change on MATLAB should get through)
			String cachedCellText = null;

			// Updates the cache optimistically, keeping the old text so it can be restored if
			// MATLAB rejects the value. Only String values are put into the cache.
			final ArrayBlock cachedBlock = iArrayBlock;
			if(cachedBlock != null && cachedBlock.containsCell(i,j)){
				cachedCellText = cachedBlock.valueAt(i,j);
				if(o instanceof String){
					cachedBlock.setValueAt(i,j,(String)o);
				}
			}
			
			try {
				final String matlabReply = synchronouslyCallMATLAB( new Callable<String>() {
					@Override
					public String call() {
						try {
							// An exception's message becomes the reply; null signals success.
							setDataToMatlab(o.toString(), i, j);
							return null;
						} catch (Exception e) {
							return e.getMessage();
						}
					}
				});	
				// A non-null reply is MATLAB's error message: the cached cell reverts and the
				// message goes to the client as an errormsg event. A null returned after a timeout
				// is handled the same as success.
				if (matlabReply != null) {
					if (cachedCellText != null) {
						cachedBlock.setValueAt(i,j,cachedCellText);
					}
					Map<String,Object> replyMap = new HashMap<String,Object>();
					replyMap.put("type", "errormsg");
					replyMap.put("message", matlabReply);
					getGridNode().dispatchPeerEvent("errormsg", getGridNode(), replyMap);
				}
			} catch (Exception e) {
				sendExceptionToClient(e);
				System.out.println(e);
			}
		}

		@Override
		public void dispatchCellEvent(int row, int column, Map<String, Object> data) {}
		
		//Returns the array block last requested. Could be null if no data aquired yet
		public ArrayBlock getCurrentArrayBlock(){
			return iArrayBlock;
		}
	}

	/*
	 * Used to represent a block of an array. Reduces number of expensive calls between Java and MATLAB
	 */
	public static class ArrayBlock{

		/**
		 * Grid coordinates, 0-based, of iArray[0][0].
		 */
		public int iStartRow;
		public int iStartColumn;
		public String[][] iArray;

		private ArrayBlock(int startRow, int startColumn, String[][] array){
			iStartRow = startRow;
			iStartColumn = startColumn;
			iArray = array;
		}

		/**
		 * The row range is checked first, so && short-circuits before iArray is indexed with row -
		 * iStartRow. Each row's own length bounds the columns. A block starting at row 10 with 5
		 * rows holds rows 10 to 14.
		 */
		public boolean containsCell(int row, int col){
			if(iArray == null){
				return false;
			}
			return row >= iStartRow && row < iStartRow + iArray.length && col >= iStartColumn && col < (iStartColumn + iArray[row - iStartRow].length);
		}

		/**
		 * No bounds check here; callers test containsCell first.
		 */
		public String valueAt(int row, int col){
			return iArray[row - iStartRow][col - iStartColumn];
		}
		
		/**
		 * Writes outside the block are ignored.
		 */
		private void setValueAt(int row, int col, String value){
			if(containsCell(row, col)){
				iArray[row - iStartRow][col - iStartColumn] = value;
			}
		}
	}
	
	/**
	 * Sends the message and stack trace to the client as an errormsg event. If sending fails, for
	 * example while the grid node is still null, the failure is only logged.
	 */
	public void sendExceptionToClient(Exception e){
		try {
			Map<String,Object> replyMap = new HashMap<String,Object>();
			replyMap.put("type", "errormsg");
			replyMap.put("message", getStackTrace(e));
			getGridNode().dispatchPeerEvent("errormsg", getGridNode(), replyMap);
			Log.logException(e);
		} catch (Exception ex) {
			Log.logException(ex);
		}
	}
	
	/**
	 * Writes the message first ("null" when it has none), then a newline, then the full trace.
	 */
	public static String getStackTrace(Throwable throwable) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			pw.write(String.valueOf(throwable.getMessage()));
			pw.write('\n');
			throwable.printStackTrace(pw);
			return sw.getBuffer().toString();
	}
	
	/**
	 * Converts to MATLAB's 1-based indices, so cell (0, 2) is sent as row 1, column 3. Nothing is
	 * sent once the MATLAB object is invalid.
	 */
	public void setDataToMatlab(String newValue, int row, int column) throws Exception{
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("row", row + 1);
		map.put("column", column + 1);
		map.put("data", newValue);
		if(fViewModelMCOS.isValid()){
			Matlab.mtFeval("handleClientSetData", new Object[] {fViewModelMCOS, map}, 1);
		}
	}
	
	/**
	 * Returns null when the MATLAB object is invalid, which getValueAt treats as a failed fetch.
	 */
	public String[][] getRenderedDataFromMatlab(int startRow, int endRow, int startColumn, int endColumn) throws Exception{
		String[][] result = null;
		if(fViewModelMCOS.isValid()){
			// All four bounds are shifted to 1-based. getRenderedData returns two outputs: the
			// flat rendered strings and their dims.
			Object[] outArgs = (Object[]) Matlab.mtFeval("getRenderedData", new Object[] {fViewModelMCOS, startRow + 1, endRow + 1, startColumn + 1, endColumn + 1}, 2);
			result = reshapeRenderedData((String[]) outArgs[0], (double[]) outArgs[1]);
		}
		return result;
	}

	public int getMatlabTimeout() {
		return fMatlabTimeout;
	}

	public void setMatlabTimeout(int fMatlabTimeout) {
		this.fMatlabTimeout = fMatlabTimeout;
	}
}
