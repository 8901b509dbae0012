package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.SyntaxHighlighting;

/**
 *
 * SyntaxHighlightingService class implements the com.mathworks.matlabserver.worker.desktopservices.SyntaxHighlighting interface.
 */
public class SyntaxHighlightingService implements SyntaxHighlighting {
    /**
     * getSyntaxHighlighting
     *
     *
     * @param syntaxHighlightingRequestMessageDO the message containing a code-segment and where it should start
     * @return a SyntaxHighlightingResponseMessageDO with empty tokens and offsets
     */
    @Override
    public SyntaxHighlightingResponseMessageDO getSyntaxHighlighting(final SyntaxHighlightingRequestMessageDO syntaxHighlightingRequestMessageDO) {
        // The request is ignored. Tokens and offsets are empty arrays rather than null, so a
        // caller can iterate them without a null check.
        final SyntaxHighlightingResponseMessageDO responseMessage = new SyntaxHighlightingResponseMessageDO();
        responseMessage.setTokens(new int[0]);
        responseMessage.setOffsets(new int[0]);
        return responseMessage;
    }
}
