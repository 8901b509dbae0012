// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser.events): hears page loads.
package com.teamdev.jxbrowser.events;

public interface NavigationListener {

    void navigationStarted(NavigationEvent e);

    void navigationFinished(NavigationFinishedEvent e);
}
