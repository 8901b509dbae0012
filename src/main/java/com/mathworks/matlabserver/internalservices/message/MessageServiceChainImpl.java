/*
 * Runs an array of MessageService objects in turn, passing each one the container returned by the
 * previous one. The array comes from a given array, from the service registry or from a given
 * object list. Any UdcService found in the same source is kept for usage reporting, with a null
 * implementation used when none is present. The chain order is checked once at construction, and
 * sendMessages refuses to run if that check failed. A service exception does not stop the chain:
 * the first one is rethrown, wrapped, after all services have run and usage data has been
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
     * Order matters, because each service receives the container produced by the service before
     * it.
     */
    private final MessageService[] serviceArray;
    private final UdcService udcService;
    private final boolean isValidMessageOrder;
    /**
     * Defaults to true; only the boolean constructor can turn it off.
     */
    private boolean collectUsageData = true;

    /**
     * Constructor.
     *
     * @param serviceArray list of message services to call in order.
     */
    public MessageServiceChainImpl(final MessageService[] serviceArray) {
        this.serviceArray = serviceArray;

        // The same array is searched for the usage-data service, so an entry that also implements
        // UdcService is used for reporting.
        this.udcService = extractUDCService(Arrays.asList((Object[]) serviceArray));

        // This must run after serviceArray is assigned, because the order check reads it.
        isValidMessageOrder = isValidMessageChainOrder();
    }

    public MessageServiceChainImpl() {
        // Inject registered MessageService objects
        RegistryService serviceRegistry = ServiceRegistryFactory.getServiceRegistry();
        // Keeps only registry entries that implement MessageService, in the registry's iteration
        // order.
        List<MessageService> serviceList = extractMessageServices(serviceRegistry.getCollection());
        serviceArray = new MessageService[serviceList.size()];
        serviceList.toArray(serviceArray);

        udcService = extractUDCService(serviceRegistry.getCollection());
        isValidMessageOrder = isValidMessageChainOrder();
    }

    /**
     * Constructor that explicitly can turn on or off usage data collection
     */
    public MessageServiceChainImpl(final boolean collectUsageData) {
        // instantiate object the normal way
        this();

        // Turn collection of usage data on or off as requested
        this.collectUsageData = collectUsageData;
    }

    /**
     * Accepts a mixed object list: entries that are not MessageService objects stay out of the
     * chain but may still supply the UdcService.
     */
    public MessageServiceChainImpl(List<Object> services) {
        List<MessageService> serviceList = extractMessageServices(services);
        serviceArray = new MessageService[serviceList.size()];
        serviceList.toArray(serviceArray);
        logger.info("Service List: " + Arrays.toString(serviceArray));

        udcService = extractUDCService(services);
        isValidMessageOrder = isValidMessageChainOrder();
    }

    /** {@inheritDoc} */
    @Override
    public MessageContainerDO sendMessages(final UserTokenDO userToken, MessageContainerDO messageContainer) {
        // Every call fails rather than running services in an order that the construction-time
        // check rejected.
        if (!isValidMessageOrder) {
            throw new IllegalStateException("Configuration Bug: The service list defined in mlsedu-services.xml or Java code is not in the"
                + " correct order.");
        }

        // Copies the incoming messages before any service runs, because services return their own
        // containers; the request messages are reported with the response messages later.
        final MessageContainerDO incomingMessage = new MessageContainerDO();
        incomingMessage.addAllMessages(messageContainer.getAllMessages());

        Exception propagateException = null;

        if (serviceArray != null) {
            for (final MessageService service : serviceArray) {
                if (service != null) {
                    try {
                        // Each returned container replaces the current one, so later services see
                        // earlier changes. If a service throws, the previous container is kept and
                        // the chain continues with the next service.
                        messageContainer = service.sendMessages(userToken, messageContainer);
                    }
                    catch (Exception e) {
                        // Only the first exception is kept; later ones are dropped.
                        if (propagateException == null) {
                            propagateException = e;
                        }
                    }
                }
            }
        }

        if (collectUsageData) {
            // Usage data covers the request and final response messages together and is recorded
            // even when a service threw.
            final MessageContainerDO messageContainerAll = new MessageContainerDO();
            messageContainerAll.addAllMessages(incomingMessage.getAllMessages());
            messageContainerAll.addAllMessages(messageContainer.getAllMessages());

            collectUsageData(userToken, messageContainerAll);
        }

        if (propagateException != null) {
            // Rethrow the first exception raised by a service, wrapped in an MLSException
            throw new MLSException(propagateException);
        }

        return messageContainer;
    }

    /** {@inheritDoc} */
    @Override
    public MessageContainerDO sendMessages(final UserTokenDO userToken, final ComputeTokenDO computeToken, MessageContainerDO messageContainer) {
        // Fills missing compute tokens in the container first, then runs the normal chain.
        MessageContainerUtil.addComputeToken(messageContainer, computeToken);
        return sendMessages(userToken, messageContainer);
    }

    /**
     * This code examines the provided list of message services to make sure they are in the correct order. If they are not, it is a configuration issue
     * which should be handled before the code is allowed to run.
     */
    protected boolean isValidMessageChainOrder() {
        boolean isValidOrder = true;

        final int missing = -1;

        // Index of each service in the chain, or missing if absent
        int indexOfComputeService = missing;
        int indexOfSessionService = missing;
        int indexOfSharingService = missing;

        // Find the index of each important service (if they are present)
        for (int n = 0; n < serviceArray.length; n++) {
            final MessageService service = serviceArray[n];
            // Later matches overwrite earlier ones, so each index holds the last position of its
            // type; because of the else-if branches, an object matching several types counts only
            // under the first match.
            if (service instanceof ComputeService) {
                indexOfComputeService = n;
            }
            else if (service instanceof SessionService) {
                indexOfSessionService = n;
            }
            else if (service instanceof SharedDirectoryService) {
                indexOfSharingService = n;
            }
        }

        // Only the first failing rule is logged. With compute at 0, session at 1 and sharing at 2,
        // the sharing message is logged and false is returned; with sharing absent, the session
        // message is logged instead.
        if (indexOfComputeService != missing && indexOfSharingService != missing
                && indexOfComputeService < indexOfSharingService) {
            logger.severe("ComputeService should appear after SharingService");
            isValidOrder = false;
        }
        else if (indexOfComputeService != missing && indexOfSessionService != missing
                && indexOfComputeService < indexOfSessionService) {
            logger.severe("ComputeService should appear after SessionService");
            isValidOrder = false;
        }

        return isValidOrder;
    }

    private void collectUsageData(final UserTokenDO token, final MessageContainerDO container) {
        logger.fine("Calling UDC Service.");
        // A null user token sends empty strings in place of the service token and the session id.
        udcService.setServiceToken(token != null ? token.getUdcServiceToken() : "");
        udcService.recordUsageDataForUser(token != null ? token.getSessionCorrelationId() : "", container);
    }

    private List<MessageService> extractMessageServices(final Collection<Object> services) {
        Iterator it = services.iterator();
        List<MessageService> messageServiceList = new ArrayList<MessageService>();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof MessageService) {
                messageServiceList.add((MessageService) obj);
            }
        }
        return messageServiceList;
    }

    private UdcService extractUDCService(final Collection<Object> services) {
        // The null-object default lets collectUsageData call the service without a check; the
        // first UdcService in iteration order wins.
        UdcService udcService = new UdcServiceNullImpl();
        for (final Object obj : services) {
            if (obj instanceof UdcService) {
                udcService = (UdcService) obj;
                break;
            }
        }
        return udcService;
    }

}
