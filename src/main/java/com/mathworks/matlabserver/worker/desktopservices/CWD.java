package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.cwd.CWDInfoResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;

/**
 * This interface helps to get the current working directory of the Matlab.
 */
public interface CWD {

    /**
     * This method returns information about the current working directory.
     */
    CWDInfoResponseMessageDO cwdQuery();

    /**
     * Returns the current folder of Matlab instance.
     * 
     * @param currentFolderRequestMessageDO
     * @param messageApiVersion
     * @return currentFolderResponseMessageDO
     */
    CurrentFolderResponseMessageDO currentFolder(CurrentFolderRequestMessageDO currentFolderRequestMessageDO, MessageApiVersion messageApiVersion);

}
