// Stand-in for the host desktop's embedded browser wrapper (com.mathworks.html.jxbrowser): the
// Swing panel that shows a browser.
package com.mathworks.html.jxbrowser;

import javax.swing.JPanel;

public class JxBrowserSwingComponent extends JPanel {

    private final BrowserHolder browser;

    public JxBrowserSwingComponent(BrowserHolder browser) {
        this.browser = browser;
    }

    public BrowserHolder getBrowser() {
        return browser;
    }
}
