package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.widgets.text.plain.PlainKit;

/**
 *
 * FormatCodeKit.  This provides a simple no-op kit for the document. It is used in conjunction with
 *  FormatCodeService.
 */
final class FormatCodeKit extends PlainKit {

    final FormatCodeService owner;

    /**
     * constructor.
     *
     * @param formatCodeService The FormatCode object that is using this PlainKit
     */
    FormatCodeKit(final FormatCodeService formatCodeService) {
        // FormatCodeService passes only this kit's class to BaseDocument, giving non-.m files
        // PlainKit behaviour.
        super();
        owner = formatCodeService;
    }
}
