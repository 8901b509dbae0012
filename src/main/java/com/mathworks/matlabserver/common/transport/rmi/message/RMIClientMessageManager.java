package com.mathworks.matlabserver.common.transport.rmi.message;

import com.mathworks.matlabserver.common.transport.rmi.RMIMessageService;
import com.mathworks.matlabserver.common.transport.rmi.RMIRegistryManagerExtended;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Sends message containers to the message service bound under a name in an RMI registry.
 */
public class RMIClientMessageManager {

    private final RMIRegistryManagerExtended registryManager;
    private final String remoteObjectName;

    public RMIClientMessageManager(RMIRegistryManagerExtended registryManager, String remoteObjectName) {
        this.registryManager = registryManager;
        this.remoteObjectName = remoteObjectName;
    }

    /**
     * @return the container the remote service answers with
     * @throws MLSException when the service cannot be reached or fails
     */
    public MessageContainerDO sendMessages(MessageContainerDO messageContainer) {
        try {
            RMIMessageService service = (RMIMessageService) registryManager.lookup(remoteObjectName);
            return service.sendMessages(messageContainer);
        } catch (Exception e) {
            throw new MLSException("Unable to send messages to " + remoteObjectName, e);
        }
    }
}
