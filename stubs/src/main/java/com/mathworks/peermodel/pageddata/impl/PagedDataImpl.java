// Stand-in for the host desktop's peer model library: the rows and columns of a data source that
// a node property holds, sent to the client a page at a time.
package com.mathworks.peermodel.pageddata.impl;

import com.mathworks.matlabserver.jcp.dataHandlers.PartialData;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.pageddata.ClientPagedData;
import com.mathworks.peermodel.pageddata.DataModelHandler;
import com.mathworks.peermodel.pageddata.DataModelHandler2;
import com.mathworks.peermodel.pageddata.ServerPagedData;

import java.util.HashMap;
import java.util.Map;

/**
 * The client asks for the page it shows with the peer event "getData" (property, startRow,
 * endRow, startColumn, endColumn; ends exclusive) and edits a cell with "setData" (property, row,
 * column, value). The page goes out as the peer event "dataChanged" (property, rowCount,
 * columnCount, the page's bounds and data, one array per row) on every update. Until the client
 * asks, the page is empty and its bounds are -1.
 */
public class PagedDataImpl implements ClientPagedData, ServerPagedData {

    private final PeerNode node;
    private final String property;
    private final DataModelHandler handler;
    private volatile int startRow = -1;
    private volatile int endRow = -1;
    private volatile int startCol = -1;
    private volatile int endCol = -1;

    private final Observer getDataObserver = new Observer() {
        @Override
        public void handle(Event event) {
            if (isMine(event)) {
                startRow = toInt(event.getData().get("startRow"));
                endRow = toInt(event.getData().get("endRow"));
                startCol = toInt(event.getData().get("startColumn"));
                endCol = toInt(event.getData().get("endColumn"));
                update();
            }
        }
    };

    private final Observer setDataObserver = new Observer() {
        @Override
        public void handle(Event event) {
            if (isMine(event)) {
                Object value = event.getData().get("value");
                int row = toInt(event.getData().get("row"));
                if (handler.is2D()) {
                    handler.setValueAt(value, row, toInt(event.getData().get("column")));
                } else {
                    handler.setValueAt(value, row);
                }
            }
        }
    };

    public PagedDataImpl(PeerNode node, String property, DataModelHandler handler) {
        this.node = node;
        this.property = property;
        this.handler = handler;
        handler.update(this);
        node.addPeerEventListener("getData", getDataObserver);
        node.addPeerEventListener("setData", setDataObserver);
    }

    private boolean isMine(Event event) {
        Object eventProperty = event.getData().get("property");
        return eventProperty == null || property.equals(eventProperty);
    }

    private static int toInt(Object number) {
        return number == null ? -1 : ((Number) number).intValue();
    }

    @Override
    public void update() {
        int rowCount = handler.getRowCount();
        int columnCount = handler.is2D() ? handler.getColumnCount() : 1;
        int firstRow = startRow;
        int firstCol = handler.is2D() ? startCol : 0;
        int lastRow = endRow < 0 || endRow > rowCount ? rowCount : endRow;
        int lastCol = endCol < 0 || endCol > columnCount ? columnCount : endCol;

        Object[] data = null;
        if (firstRow >= 0 && firstCol >= 0) {
            if (handler instanceof DataModelHandler2) {
                PartialData partialData = ((DataModelHandler2) handler).getPartialData(firstRow, firstCol, lastRow, lastCol);
                data = partialData.partialData;
            } else {
                data = new Object[Math.max(0, lastRow - firstRow)];
                for (int row = firstRow; row < lastRow; row++) {
                    Object[] rowData = new Object[Math.max(0, lastCol - firstCol)];
                    for (int col = firstCol; col < lastCol; col++) {
                        rowData[col - firstCol] = handler.is2D() ? handler.getValueAt(row, col) : handler.getValueAt(row);
                    }
                    data[row - firstRow] = rowData;
                }
            }
        }

        Map<String, Object> message = new HashMap<String, Object>();
        message.put("property", property);
        message.put("rowCount", rowCount);
        message.put("columnCount", columnCount);
        message.put("startRow", firstRow);
        message.put("endRow", lastRow);
        message.put("startColumn", firstCol);
        message.put("endColumn", lastCol);
        if (data != null) {
            message.put("data", data);
        }
        node.dispatchPeerEvent("dataChanged", node, message);
    }

    public void destroy() {
        node.removePeerEventListener("getData", getDataObserver);
        node.removePeerEventListener("setData", setDataObserver);
        handler.destroy();
    }

    public int getCurrentStartRow() {
        return startRow;
    }

    public int getCurrentEndRow() {
        return endRow;
    }

    public int getCurrentStartCol() {
        return startCol;
    }

    public int getCurrentEndCol() {
        return endCol;
    }
}
