/*
 * Static helpers that inspect a MessageContainerDO and look up shared services. The three
 * dependency checks read the Dependencies annotation from each message's class and report whether
 * any message declares a given DependencyTypes value. getRmiMessageManager builds the RMI client
 * manager lazily from server configuration on its first call, and every later caller gets the same
 * instance or null. getServiceMessages gathers messages from every registered client service that
 * provides a message container.
 */
package com.mathworks.matlabserver.workercommon.dispatch;

import com.mathworks.matlabserver.common.transport.rmi.RMIRegistryManagerExtended;
import com.mathworks.matlabserver.common.transport.rmi.message.RMIClientMessageManager;
import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.client.services.MessageContainerProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers for checking message dependencies and collecting client service messages.
 */
public class MessageSupport {

    /**
     * Cleared on the first getRmiMessageManager call before any setup runs, so setup is attempted
     * once. A failed or disabled setup leaves the manager null from then on.
     */
    private static boolean doInit = true;
    private static RMIClientMessageManager rmiMessageManager = null;
    
    private static final Logger logger = Logger.getLogger(MessageSupport.class
            .getName());

    /**
     * Check the message for pre-message dependency.
     */
    public static boolean hasPreMessageDependency(final MessageContainerDO msg) {
        // Returns true as soon as one message's class lists PRE_MESSAGE. An empty container gives
        // false.
        for (MLSMessage m : msg.getAllMessages()) {
            Dependencies d = m.getClass().getAnnotation(Dependencies.class);

            if (d != null && Arrays.asList(d.value()).contains(DependencyTypes.PRE_MESSAGE)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same test as hasPreMessageDependency but for POST_MESSAGE. A class without a Dependencies
     * annotation is skipped by the null check before value() is read.
     */
    public static boolean hasPostMessageDependency(final MessageContainerDO msg) {
        for (MLSMessage m : msg.getAllMessages()) {
            if (m.getClass()
                    .getAnnotation(Dependencies.class) != null
                    && Arrays.asList(
                            m.getClass()
                                    .getAnnotation(Dependencies.class).value())
                            .contains(DependencyTypes.POST_MESSAGE)) {
                return true;
            }
        }
        return false;
    }

    /** Get a value for whether the message needs user path setup.
     */
    public static boolean hasPathDependency(final MessageContainerDO msg) {
        // Matches DependencyTypes.PATH, which PathSetupHandler uses to decide whether to run the
        // path pre- and post-message fevals.
        for (MLSMessage m : msg.getAllMessages()) {
            if (m.getClass()
                    .getAnnotation(Dependencies.class) != null
                    && Arrays.asList(
                            m.getClass()
                                    .getAnnotation(Dependencies.class).value())
                            .contains(DependencyTypes.PATH)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the RMI/File service Message Manager
     */
    public static synchronized RMIClientMessageManager getRmiMessageManager() {
        // The method is synchronized, so only the first caller runs this block, and other callers
        // wait until it finishes.
        if (MessageSupport.doInit) {
            MessageSupport.doInit = false;
            try {

                MatlabServerConfigBean mcb = MatlabServerConfigFactory.getConfig();
                // When the filesystem RMI server is disabled, no manager is built and callers
                // receive null.
                if (mcb.isRMILocalEnableFilesystemRMIServer()) {
                    int port = mcb.getRMILocalRegistryPort();
                    String regName = mcb.getRMILocalFileSystemName();
                    RMIRegistryManagerExtended rmiRegistryManager = RMIRegistryManagerExtended
                            .getRMIRegistryManagerForLocalhost(port);
                    MessageSupport.rmiMessageManager = new RMIClientMessageManager(
                            rmiRegistryManager, regName);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                // continue with null rmiMessageManager
            }
        }
        return MessageSupport.rmiMessageManager;
    }

    public static boolean isDisplayablePrompt(MessageContainerDO messages) {
        
        EvalResponseMessageDO outputMsg = messages
                .getMessage(EvalResponseMessageDO.class);
        // Returns true when the container has no EvalResponseMessageDO or its prompt type is
        // anything other than 3. Only a response with type 3 gives false.
        return outputMsg == null || outputMsg.getPromptType() != 3 ? true : false;
    }

    /**
     * Get all messages generated by registered client services
     * @return the collected messages
     */
    public static Collection getServiceMessages() {
        // Raw, untyped collection. Messages are added in the order the registry returns services,
        // and an empty registry gives an empty collection.
        Collection messages = new ArrayList(); 
        
        // map through services so we can extract all the messages
        for(Object service : ClientServiceRegistryFactory.getClientServiceRegistry().getAllServices()){
            // Services that do not implement MessageContainerProvider contribute nothing.
            if(service instanceof MessageContainerProvider){
                messages.addAll(((MessageContainerProvider)service).getMessageContainer().getAndConsumeAllMessages());
            }
        }
        
        return messages;
    }
}
