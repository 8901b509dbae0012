// Stand-in for the host desktop's embedded browser wrapper (com.mathworks.html.jxbrowser): holds a
// browser and hands it to work by its engine.
package com.mathworks.html.jxbrowser;

import com.teamdev.jxbrowser.Browser;
import com.teamdev.jxbrowser.ie.IEBrowser;
import com.teamdev.jxbrowser.mozilla.MozillaBrowser;
import com.teamdev.jxbrowser.safari.SafariBrowser;

public class BrowserHolder {

    private final Browser browser;

    public BrowserHolder(Browser browser) {
        this.browser = browser;
    }

    /** Calls the runnable's method for the held browser's engine; nothing runs without a browser. */
    public void invokeAndWait(BrowserAccessRunnable runnable) {
        if (browser instanceof MozillaBrowser) {
            runnable.handleMozillaBrowser((MozillaBrowser) browser);
        } else if (browser instanceof com.teamdev.jxbrowser.mozilla15.MozillaBrowser) {
            runnable.handleMozilla15Browser((com.teamdev.jxbrowser.mozilla15.MozillaBrowser) browser);
        } else if (browser instanceof IEBrowser) {
            runnable.handleIEBrowser((IEBrowser) browser);
        } else if (browser instanceof SafariBrowser) {
            runnable.handleSafariBrowser((SafariBrowser) browser);
        }
    }
}
