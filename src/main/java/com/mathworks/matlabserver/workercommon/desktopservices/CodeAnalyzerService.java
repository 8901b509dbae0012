package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerRequestMessageDO;
import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.CodeAnalyzer;

import java.util.Collections;

/**
 *
 * CodeAnalyzerService class implements the com.mathworks.matlabserver.worker.desktopservices.CodeAnalyzer interface.
 */
public class CodeAnalyzerService implements CodeAnalyzer {
    /**
     * getCodeAnalysis
     *
     * @param codeAnalyzerMessageDO the request message for analyzing code
     * @return CodeAnalyzerResponseMessageDO with an empty list of messages
     */
    @Override
    public CodeAnalyzerResponseMessageDO getCodeAnalysis(final CodeAnalyzerRequestMessageDO codeAnalyzerMessageDO) {
        // The request is never read. The response always holds an empty message list and nothing
        // copied from the request.
        final CodeAnalyzerResponseMessageDO responseMessage = new CodeAnalyzerResponseMessageDO();
        responseMessage.setMessages(Collections.emptyList());
        return responseMessage;
    }
}
