// Stand-in for the commercial embedded browser (com.teamdev.jxbrowser): a browser on a Mozilla 1.5 engine.
package com.teamdev.jxbrowser.mozilla15;

import com.teamdev.jxbrowser.Browser;

public interface MozillaBrowser extends Browser {
}
