// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser.events): a page load ended.
package com.teamdev.jxbrowser.events;

public class NavigationFinishedEvent extends NavigationEvent {
}
