package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerRequestMessageDO;
import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerResponseMessageDO;

/**
 * Reports the code analyzer's messages for a piece of code.
 */
public interface CodeAnalyzer {

    CodeAnalyzerResponseMessageDO getCodeAnalysis(CodeAnalyzerRequestMessageDO codeAnalyzerRequestMessageDO);
}
