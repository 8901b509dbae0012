/*
 * PlainKit subclass that only stores its FormatCodeService host, with no behavior of its own.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.widgets.text.plain.PlainKit;

final class PlainTextKit extends PlainKit {

    final FormatCodeService host;

    PlainTextKit(final FormatCodeService host) {
        this.host = host;
    }
    
}
