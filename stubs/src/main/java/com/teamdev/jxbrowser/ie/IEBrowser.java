// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser): a browser on an Internet Explorer engine.
package com.teamdev.jxbrowser.ie;

import com.teamdev.jxbrowser.Browser;

public interface IEBrowser extends Browser {
}
