/*
 * Passes a message container through an ordered array of message services, where each service
 * receives the container returned by the one before it, and returns the last result. The chain
 * comes from an explicit array, from the service registry, or from a list of objects; in the
 * latter two only MessageService instances are kept, in their original order. The first UdcService
 * found, or a UdcServiceNullImpl, records usage data. Service order is checked once at
 * construction, and sendMessages refuses to run if the check failed. Exceptions from services are
 * held so that later services still run, and the first one is rethrown after usage data is
 * recorded.
 */
package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.compute.ComputeService;
import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.file.SharedDirectoryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.session.SessionService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcServiceNullImpl;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class MessageServiceChainImpl implements MessageServiceChain {
    private static final Logger logger = Logger.getLogger(MessageServiceChainImpl.class.getName());

    /**
     * Order matters: each entry gets the previous entry's output. Null entries are skipped in
     * sendMessages.
     */
    private final MessageService serviceArray[];
    /**
     * This is never null, because extractUDCService falls back to a UdcServiceNullImpl, so
     * collectUsageData calls it without checking.
     */
    private final UdcService udcService;

    /**
     * Each constructor sets this once from serviceArray. While it is false, every call to
     * sendMessages throws IllegalStateException before any service runs.
     */
    private final boolean isValidMessageOrder;
    /**
     * Only the boolean constructor can turn this off; every other constructor leaves it true.
     */
    private boolean collectUsageData = true;

    /**
     * The given array is stored as is, so later changes to its elements change the chain without
     * re-running the order check. The UDC service is looked for only among these same elements.
     */
    public MessageServiceChainImpl(final MessageService[] serviceArray) {
        this.serviceArray = serviceArray;
        udcService = extractUDCService(Arrays.asList(serviceArray));
        isValidMessageOrder = isValidMessageChainOrder();
    }

    /**
     * The registry collection is read twice. The UDC service may be any registry object, including
     * one that is not a MessageService.
     */
    public MessageServiceChainImpl(){
        final RegistryService serviceRegistry =
            ServiceRegistryFactory.getServiceRegistry();
        List<MessageService> serviceList = extractMessageServices(serviceRegistry.getCollection());
        serviceArray = new MessageService[serviceList.size()];
        serviceList.toArray(serviceArray);
        udcService = extractUDCService(serviceRegistry.getCollection());
        isValidMessageOrder = isValidMessageChainOrder();
    }

    public MessageServiceChainImpl(boolean collectUsageData) {
        // The full registry lookup and order check run first; the flag is set afterwards.
        this();
        this.collectUsageData = collectUsageData;
    }

    public MessageServiceChainImpl(List<Object> services) {
        // Non-MessageService objects are dropped from the chain but are still searched for a
        // UdcService below.
        List<MessageService> serviceList = extractMessageServices(services);
        serviceArray = new MessageService[serviceList.size()];
        serviceList.toArray(serviceArray);
        logger.info("Service List: "+Arrays.toString(serviceArray));
        udcService = extractUDCService(services);
        isValidMessageOrder = isValidMessageChainOrder();
    }

    @Override
    public MessageContainerDO sendMessages(UserTokenDO userToken, MessageContainerDO messageContainer) {
        if (!isValidMessageOrder) {
            throw new IllegalStateException(
                "Configuration Bug: The service list defined in mlsedu-services.xml or Java code is not in the correct order.");
        }
        // Copy of the incoming messages, needed for the collectUsageData call
        MessageContainerDO incomingMessage = new MessageContainerDO();
        // The request messages are captured now because messageContainer is replaced by each
        // service's return value and the original contents would be lost.
        incomingMessage.addAllMessages(messageContainer.getAllMessages());

        Exception propagateException = null;

        if (serviceArray != null) {
            // Example: with services A, B and C, if B throws, messageContainer keeps A's output, C
            // receives that, and B's exception is rethrown at the end.
            for (MessageService service : serviceArray) {
                if (service == null) {
                    continue;
                }
                // Send the messages to this service in the chain, gather any messages returning
                try {
                    // Process messages through the current service, and add back in to container for continued
                    // processing. We don't stop if an exception occurs because do not want to stop processing of
                    // non-exception-causing messages in the container.
                    messageContainer = service.sendMessages(userToken, messageContainer);
                } catch (Exception e) {
                    // capture the first exception received to propagate up the chain at the end.
                    if (propagateException == null) {
                        // Only the first exception is kept; any later ones are dropped without
                        // logging.
                        propagateException = e;
                    }
                }
            }
        }
        if (collectUsageData) {
            // The container holds the request messages followed by the final output. It is built
            // and recorded even when a service has thrown, before the rethrow.
            MessageContainerDO messageContainerAll = new MessageContainerDO();
            messageContainerAll.addAllMessages(incomingMessage.getAllMessages());
            messageContainerAll.addAllMessages(messageContainer.getAllMessages());

            collectUsageData(userToken, messageContainerAll);
        }

        // finally, after all other operations have occurred, propagate the
        // exception if one was received in the above try-catch block.
        if (propagateException != null) {
            logger.severe("Error while handling messages. Throwing exception: " + propagateException);
            // The wrapped exception replaces the return value, so the caller gets none of the
            // processed messages.
            throw new MLSException(propagateException);
        }
        return messageContainer;
    }

    @Override
    public MessageContainerDO sendMessages(final UserTokenDO userToken, final ComputeTokenDO computeToken,
        final MessageContainerDO messageContainer) {
        // The compute token is added to the caller's container before the chain runs.
        MessageContainerUtil.addComputeToken(messageContainer, computeToken);
        return sendMessages(userToken, messageContainer);
    }

    // validates that certain services appear in a certain order in the message Chain
    protected boolean isValidMessageChainOrder() {
        boolean isValidOrder = true;
        int indexOfComputeService = -1;
        int indexOfSessionService = -1;
        int indexOfSharingService = -1;
        // If a type occurs more than once, the last index wins. Because of the else-if, a service
        // implementing more than one of these interfaces counts under the first match only.
        for (int n = 0; n < serviceArray.length; n++) {
            MessageService service = serviceArray[n];
            if (service instanceof ComputeService) {
                indexOfComputeService = n;
            } else if (service instanceof SessionService) {
                indexOfSessionService = n;
            } else if (service instanceof SharedDirectoryService) {
                indexOfSharingService = n;
            }
        }
        // Compute Service must come after the Sharing and Session services.
        // Without a Compute Service, any order is fine.
        if ((indexOfComputeService != -1) && (indexOfSharingService != -1)
            && (indexOfComputeService < (indexOfSharingService))) {
            logger.severe("ComputeService should appear after SharingService");
            isValidOrder = false;
        } else if ((indexOfComputeService != -1) && (indexOfSessionService != -1)
            && (indexOfComputeService < (indexOfSessionService))) {
            logger.severe("ComputeService should appear after SessionService");
            isValidOrder = false;
        }
        return isValidOrder;
    }

    private void collectUsageData(UserTokenDO token, MessageContainerDO container) {
        logger.fine("Calling UDC Service.");
        // With a null token, both the service token and the correlation id become empty strings.
        udcService.setServiceToken((token != null) ? token.getUdcServiceToken() : "");
        udcService.recordUsageDataForUser((token != null) ? token.getSessionCorrelationId() : "", container);
    }

    private List<MessageService> extractMessageServices(final Collection<Object> services) {
        final Iterator<Object> it = services.iterator();
        final List<MessageService> messageServiceList = new ArrayList<>();
        while (it.hasNext()) {
            final Object obj = it.next();
            if (obj instanceof MessageService) {
                messageServiceList.add((MessageService) obj);
            }
        }
        return messageServiceList;
    }

    private UdcService extractUDCService(final Collection<Object> services) {
        // Starts with the null implementation so that callers always get an object; the first
        // match wins.
        UdcService udcService = new UdcServiceNullImpl();
        for (Object obj : services) {
            if (obj instanceof UdcService) {
                udcService = (UdcService) obj;
                break;
            }
        }
        return udcService;
    }
}
