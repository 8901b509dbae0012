/*
 * Declares one accessor that returns the MessageContainerDO an implementing service holds.
 */
package com.mathworks.matlabserver.workercommon.client.services;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

public interface MessageContainerProvider
{
    MessageContainerDO getMessageContainer();
}
