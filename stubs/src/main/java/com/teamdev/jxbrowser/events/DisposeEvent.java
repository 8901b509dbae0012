// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser.events): a browser ended.
package com.teamdev.jxbrowser.events;

import com.teamdev.jxbrowser.Browser;

public class DisposeEvent {

    private final Browser browser;

    public DisposeEvent(Browser browser) {
        this.browser = browser;
    }

    public Browser getBrowser() {
        return browser;
    }
}
