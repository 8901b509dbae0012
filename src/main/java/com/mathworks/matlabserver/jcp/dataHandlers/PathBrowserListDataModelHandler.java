/*
 * Shows the client only the list entries whose text starts with a shared prefix, mapping each
 * client row to a list row. rowMap is built on first use and rebuilt on each list event before the
 * refresh is queued, so the count, values and conversion all use one mapping.
 */
package com.mathworks.matlabserver.jcp.dataHandlers;

import java.util.Arrays;

import javax.swing.JList;
import javax.swing.event.ListDataEvent;

/**
 * Implementation of DataModelHandler show only folders in the user prefix.
 */
public class PathBrowserListDataModelHandler extends ListDataModelHandler {

    /**
     * rowMap[k] holds the list index of the k-th matching entry; null until first built.
     */
    private int[] rowMap;
    private static String userHomePrefix = "/users";

    /**
     * The prefix is static and shared by all instances; an existing instance uses a new value only
     * when its map is next rebuilt.
     */
    public static void setUserHomePrefix(String prefix) {
        userHomePrefix = prefix;
    }

    public PathBrowserListDataModelHandler(JList list) {
        super(list);
    }

    /**
     * For example, with entries "/users/a", "/opt", "/users/b" and prefix "/users", the map
     * becomes [0, 2], so client row 1 reads list row 2.
     */
    private void updateRowMap() {
        int[] newRowMap = new int[dataModel.getSize()];
        int j = 0;

        for (int i = 0; i < dataModel.getSize(); i++) {
            String folder = (String) dataModel.getElementAt(i);
            if (folder.startsWith(userHomePrefix)) {
                newRowMap[j] = i;
                j++;
            }
        }

        rowMap = Arrays.copyOf(newRowMap, j);
    }

    @Override
    public int convertClientRowToListRow(int row) {
        if (rowMap == null) {
            updateRowMap();
        }
        // A client row outside the filtered range gives -1.
        if (row >= 0 && row < rowMap.length) {
            return rowMap[row];
        } else {
            return -1;
        }
    }

    @Override
    public int getRowCount() {
        if (rowMap == null) {
            updateRowMap();
        }
        return rowMap.length;
    }

    @Override
    public Object getValueAt(int row) {
        if (rowMap == null) {
            updateRowMap();
        }
        if (row >= 0 && row < rowMap.length) {
            // The mapped list index goes to the parent, which reads that list row directly.
            return super.getValueAt(rowMap[row]);
        } else {
            return null;
        }
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        // The map is rebuilt before markDirty so that the queued refresh sees the new rows.
        updateRowMap();
        markDirty();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        updateRowMap();
        markDirty();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        updateRowMap();
        markDirty();
    }
}
