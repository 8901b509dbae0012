/*
 * Mirrors an embedded browser component into a peer node of type "IFrame", publishing its current
 * location as the "location" property and marking the handler dirty on navigation and history
 * changes. The browser holder is captured in handle, and every later access goes through
 * getBrowser, which resolves the concrete browser engine through the holder's invokeAndWait
 * callback. Dispose, navigation and history listeners are attached in addEventListeners and
 * detached in removeEventListeners. When the browser itself is disposed, the handler detaches all
 * three listeners from that browser on its own.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.html.jxbrowser.BrowserAccessRunnable;
import com.mathworks.html.jxbrowser.BrowserHolder;
import com.mathworks.html.jxbrowser.JxBrowserSwingComponent;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.TextUtils;
import com.mathworks.peermodel.PeerNode;
import com.teamdev.jxbrowser.Browser;
import com.teamdev.jxbrowser.events.DisposeEvent;
import com.teamdev.jxbrowser.events.DisposeListener;
import com.teamdev.jxbrowser.events.HistoryChangeEvent;
import com.teamdev.jxbrowser.events.HistoryChangeListener;
import com.teamdev.jxbrowser.events.NavigationEvent;
import com.teamdev.jxbrowser.events.NavigationFinishedEvent;
import com.teamdev.jxbrowser.events.NavigationListener;
import com.teamdev.jxbrowser.ie.IEBrowser;
import com.teamdev.jxbrowser.mozilla.MozillaBrowser;
import com.teamdev.jxbrowser.safari.SafariBrowser;

import java.awt.Component;
import java.util.Map;

public class JxBrowserHandler extends AbstractComponentHandler implements NavigationListener, HistoryChangeListener, DisposeListener {
    private BrowserHolder browserHolder;

    @Override
    public String getType() {
        return "IFrame";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        JxBrowserSwingComponent browserAdaptor = (JxBrowserSwingComponent) component;
        // Stored before super.handle so that getBrowser, which dereferences browserHolder, works
        // in any overridden method reached from the superclass handle.
        browserHolder = browserAdaptor.getBrowser();
        super.handle(parentHandler, component, parentNode);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        // getBrowser returns null when none of the four engine callbacks ran; in that case the
        // location property is simply left out.
        if (getBrowser() != null) {
            props.put("location", TextUtils.convertUrlToLocation(getBrowser().getCurrentLocation()));
        }
        return props;
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        // Each call resolves the browser anew through the holder, and, unlike removal, nothing
        // here checks for null, so a browser must be available when listeners are added.
        getBrowser().addDisposeListener(this);
        getBrowser().addNavigationListener(this);
        getBrowser().addHistoryChangeListener(this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        // removeBrowserEvents skips a null browser, so removal is tolerated after the browser is
        // gone.
        removeBrowserEvents(getBrowser());
    }

    private void removeBrowserEvents(Browser browser) {
        if (browser != null) {
            browser.removeDisposeListener(this);
            browser.removeNavigationListener(this);
            browser.removeHistoryChangeListener(this);
        }
    }

    private Browser getBrowser() {
        // A one-element array lets the anonymous callback hand back a value, because locals
        // captured by an inner class must be effectively final; the slot is read right after
        // invokeAndWait returns and stays null if no callback ran.
        final Browser result[] = new Browser[1];
        browserHolder.invokeAndWait(new BrowserAccessRunnable() {
            public void handleMozillaBrowser(MozillaBrowser browser) {
                result[0] = browser;
            }

            public void handleMozilla15Browser(com.teamdev.jxbrowser.mozilla15.MozillaBrowser browser) {
                result[0] = browser;
            }

            public void handleIEBrowser(IEBrowser browser) {
                result[0] = browser;
            }

            public void handleSafariBrowser(SafariBrowser browser) {
                result[0] = browser;
            }
        });
        return result[0];
    }

    /**
     * All three navigation and history notifications just mark the handler dirty, so the location
     * property is re-read on the next property pass.
     */
    public void navigationStarted(NavigationEvent event) {
        markDirty();
    }

    public void navigationFinished(NavigationFinishedEvent event) {
        markDirty();
    }

    public void historyChanged(HistoryChangeEvent event) {
        markDirty();
    }

    public void browserDisposed(DisposeEvent disposeEvent) {
        // Uses the browser carried by the event rather than getBrowser, so the listeners are
        // removed from exactly the browser being disposed.
        removeBrowserEvents(disposeEvent.getBrowser());
    }
}
