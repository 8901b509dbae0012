// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser): the members jcp calls.
package com.teamdev.jxbrowser;

import com.teamdev.jxbrowser.events.DisposeListener;
import com.teamdev.jxbrowser.events.HistoryChangeListener;
import com.teamdev.jxbrowser.events.NavigationListener;

public interface Browser {

    String getCurrentLocation();

    void addDisposeListener(DisposeListener l);

    void removeDisposeListener(DisposeListener l);

    void addNavigationListener(NavigationListener l);

    void removeNavigationListener(NavigationListener l);

    void addHistoryChangeListener(HistoryChangeListener l);

    void removeHistoryChangeListener(HistoryChangeListener l);
}
