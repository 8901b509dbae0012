// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser.events): the history changed.
package com.teamdev.jxbrowser.events;

public class HistoryChangeEvent {
}
