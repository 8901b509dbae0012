package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingResponseMessageDO;

/**
 * Splits a piece of code into highlighted tokens.
 */
public interface SyntaxHighlighting {

    SyntaxHighlightingResponseMessageDO getSyntaxHighlighting(SyntaxHighlightingRequestMessageDO requestMessageDO);
}
