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
 * Implementation of the {@link ClientCommandWindowService}.
 * <P>
 * If the client uses streaming eval, the command window is cleared through the AsyncEval service,
 * otherwise through the request-response eval implementation.
 *
 */
public class ClientCommandWindowServiceImpl implements ClientCommandWindowService {
    private final MessageContainerDO messageContainer = new MessageContainerDO();

    protected static final Logger logger = Logger.getLogger(ClientCommandWindowServiceImpl.class
            .getName());

    /**
     * The branch follows the context at the head of ClientContext, which defaults to streaming
     * when none is registered.
     */
    @Override
    public void clearCommandWindow() {
        // In the non-streaming branch the registry must hold a DesktopServicesFacadeImpl under
        // DesktopServicesFacade, or the cast or call throws.
        RegistryService serviceRegistry = ServiceRegistryFactory.getServiceRegistry();
        // if the client is using streaming eval then we get the AsyncEval facade from the registry
        // and call clearCommandWindow(); nothing is sent if it is not registered.
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {

            // A null result means AsyncEval is not registered; the clear is then dropped without a
            // log entry.
            AsyncEval streamingEval = serviceRegistry.getService(AsyncEval.class);
            if (streamingEval != null) {
                logger.fine("Sending clear command window message through streaming eval");
                streamingEval.clearCommandWindow();
            }
            // when the client is not using streaming eval, we get the request-response Eval facade
            // from the registry and cast it to an AbstractEval so we can call clc().
        } else {
            // get the DesktopServicesFacadeImpl from the registry and then the Eval from it, then check
            // if it is an instance of AbstractEval and if so call clc() on it
            Eval evalImpl = ((DesktopServicesFacadeImpl) serviceRegistry
                    .getService(DesktopServicesFacade.class)).getEvalImpl();
            // A null eval also fails instanceof, so it reaches the warning branch.
            if (evalImpl instanceof AbstractEval) {
                logger.fine("Sending clear command window message through request-response");
                ((AbstractEval) evalImpl).clc();
            } else {
                // clc will be ignored
                logger.warning(evalImpl + " is not an instance of AbstractEval");
            }
        }
    }

    @Override
    public MessageContainerDO getMessageContainer() {
        return messageContainer;
    }
}
