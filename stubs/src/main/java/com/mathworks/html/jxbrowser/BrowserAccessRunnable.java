// Stand-in for the host desktop's embedded browser wrapper (com.mathworks.html.jxbrowser): work
// done with a browser, one method per engine.
package com.mathworks.html.jxbrowser;

public abstract class BrowserAccessRunnable {

    public abstract void handleMozillaBrowser(com.teamdev.jxbrowser.mozilla.MozillaBrowser browser);

    public abstract void handleMozilla15Browser(com.teamdev.jxbrowser.mozilla15.MozillaBrowser browser);

    public abstract void handleIEBrowser(com.teamdev.jxbrowser.ie.IEBrowser browser);

    public abstract void handleSafariBrowser(com.teamdev.jxbrowser.safari.SafariBrowser browser);
}
