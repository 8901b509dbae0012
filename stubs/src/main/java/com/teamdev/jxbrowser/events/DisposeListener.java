// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser.events): hears the end of a
// browser.
package com.teamdev.jxbrowser.events;

public interface DisposeListener {

    void browserDisposed(DisposeEvent e);
}
