// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser): a browser on a Mozilla engine.
package com.teamdev.jxbrowser.mozilla;

import com.teamdev.jxbrowser.Browser;

public interface MozillaBrowser extends Browser {
}
