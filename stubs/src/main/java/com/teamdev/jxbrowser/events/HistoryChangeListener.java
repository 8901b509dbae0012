// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser.events): hears history
// changes.
package com.teamdev.jxbrowser.events;

public interface HistoryChangeListener {

    void historyChanged(HistoryChangeEvent e);
}
