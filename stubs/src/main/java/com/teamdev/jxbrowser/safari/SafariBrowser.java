// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser): a browser on a Safari engine.
package com.teamdev.jxbrowser.safari;

import com.teamdev.jxbrowser.Browser;

public interface SafariBrowser extends Browser {
}
