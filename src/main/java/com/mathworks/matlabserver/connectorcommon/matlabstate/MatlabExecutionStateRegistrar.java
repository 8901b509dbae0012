package com.mathworks.matlabserver.connectorcommon.matlabstate;

import com.mathworks.cosg.CosgRegistryFactory;
import com.mathworks.matlabserver.connectorcommon.util.NonceCallbackNotifier;
import com.mathworks.matlabserver.workercommon.handler.StatusMessageHandler;
import com.mathworks.matlabserver.workercommon.handler.StatusPayload;
import com.mathworks.matlabserver.workercommon.handler.StatusRequest;

/**
 * This class serves to wrap the registration of a handler used for MATLAB
 * Execution State. By using {@link StatusPayload} and the
 * appropriate State Handler ({@link StatusMessageHandler})
 * Connector client requests can be made for the MATLAB execution state.
 */
public class MatlabExecutionStateRegistrar
{


    /**
     * Registers the message handler used to respond to MATLAB execution state
     * requests.
     */
    public static void register()
    {

        registerStateHandler();
        NonceCallbackNotifier.init( false );

    }


    /**
     * Registers the state handler in the COSG registry
     */
    private static void registerStateHandler()
    {

        CosgRegistryFactory.getRegistry().registerMessageHandler
                (
                    "MatlabExecutionState",
                    new StatusMessageHandler(),
                    StatusRequest.class,
                    StatusPayload.class
                );

    }


}
