package com.mathworks.matlabserver.common.transport.rmi;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A message service bound in an RMI registry, e.g. the local file system service of a worker.
 */
public interface RMIMessageService extends Remote {

    MessageContainerDO sendMessages(MessageContainerDO messageContainer) throws RemoteException;
}
