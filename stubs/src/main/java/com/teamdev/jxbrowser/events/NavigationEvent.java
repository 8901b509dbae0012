// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser.events): a page load began.
package com.teamdev.jxbrowser.events;

public class NavigationEvent {
}
