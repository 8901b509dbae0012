package com.mathworks.matlabserver.connectorcommon.matlabstate;

import com.mathworks.cosg.CosgRegistryFactory;
import com.mathworks.matlabserver.connectorcommon.util.CallbackNotifier;
import com.mathworks.matlabserver.workercommon.matlabstate.MatlabExecutionState;
import com.mathworks.matlabserver.workercommon.matlabstate.MatlabStateHandler;
import com.mathworks.matlabserver.workercommon.matlabstate.MatlabStateRequest;

/**
 * This class serves to wrap the registration of a handler used for MATLAB
 * Execution State. By using {@link MatlabExecutionState} and the
 * appropriate State Handler ({@link MatlabStateHandler})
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
        CallbackNotifier.init( false );

    }


    /**
     * Registers the state handler in the COSG registry
     */
    private static void registerStateHandler()
    {

        CosgRegistryFactory.getRegistry().registerMessageHandler
                (
                    "MatlabExecutionState",
                    new MatlabStateHandler(),
                    MatlabStateRequest.class,
                    MatlabExecutionState.class
                );

    }


}
