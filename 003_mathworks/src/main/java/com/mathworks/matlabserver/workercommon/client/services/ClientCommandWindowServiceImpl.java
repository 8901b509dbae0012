/*
 * Clears the client's command window over one of two paths, chosen by the current ClientContext.
 * Clients using streaming eval get the request through the AsyncEval service found in the service
 * registry. Otherwise the Eval held by the registered desktop services facade receives clc, but
 * only when it is an AbstractEval; any other Eval just logs a warning.
 */
package com.mathworks.matlabserver.workercommon.client.services;

import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.worker.desktopservices.AsyncEval;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.desktopservices.DesktopServicesFacadeImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.AbstractEval;

import java.util.logging.Logger;

/**
 * Client side service invoked to update the command window
 */
public class ClientCommandWindowServiceImpl implements ClientCommandWindowService
{
    private final MessageContainerDO messageContainer = new MessageContainerDO();

    protected static final Logger logger = Logger.getLogger(ClientCommandWindowServiceImpl.class.getName());

    @Override
    public void clearCommandWindow(){

        RegistryService serviceRegistry = ServiceRegistryFactory.getServiceRegistry();

        // The method returns after the streaming branch even when no AsyncEval is registered. In
        // that case nothing is sent, and there is no fallback to the request-response path.
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
            final AsyncEval streamedEval = serviceRegistry.getService(AsyncEval.class);
            if (streamedEval != null) {
                logger.fine("Sending clear command window message through streaming eval");
                streamedEval.clearCommandWindow();
            }

            return;
        }

        DesktopServicesFacade desktopServices = (DesktopServicesFacade) serviceRegistry.getService(DesktopServicesFacade.class);

        // getEvalImpl carries no @Override in DesktopServicesFacadeImpl. It is reached through a
        // cast to that class rather than through the DesktopServicesFacade type.
        Eval eval = ((DesktopServicesFacadeImpl) desktopServices).getEvalImpl();

        if ((eval instanceof AbstractEval)) {
            logger.fine("Sending clear command window message through request-response");
            ((AbstractEval) eval).clc();
        } else {
            logger.warning(eval + " is not an instance of AbstractEval");
        }

    }

    @Override
    public MessageContainerDO getMessageContainer() {
        return messageContainer;
    }
}
