package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionResponseMessageDO;

/**
 * Completes a partly typed command.
 */
public interface TabCompletion {

    TabCompletionResponseMessageDO findAllTabCompletions(TabCompletionRequestMessageDO tabCompletionRequestMessageDO);
}
