/*
 * Forwards a request to the handler registered in the shared registry for the request's type and
 * wraps its reply in a response container. The container always carries the request type as its
 * message type. A request type with no registered handler gets back a container with no data or
 * fault. A handler that throws gets a fault in place of data.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgRegistry;
import com.mathworks.cosg.CosgRegistryFactory;
import com.mathworks.cosg.CosgResponseWrapper;
import com.mathworks.matlabserver.internalservices.cosg.CosgRequestMessageContainerDO;
import com.mathworks.matlabserver.internalservices.cosg.CosgResponseMessageContainerDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.worker.desktopservices.Cosg;

public class CosgRequestHandler implements Cosg
{

    @Override
    public CosgResponseMessageContainerDO handleCosg(CosgRequestMessageContainerDO crmcdo)
    {
        CosgResponseMessageContainerDO container = new CosgResponseMessageContainerDO<>();
        container.setMessageType(crmcdo.getType());

        CosgRegistry registry = CosgRegistryFactory.getRegistry();
        // With no handler for this type, the container goes back with only its message type set.
        if (registry.hasMessageHandler(crmcdo.getType()))
        {       
            CosgMessageHandler cosgHandler = registry.getMessageHandler(crmcdo.getType());
        
            try
            {
                CosgResponseWrapper wrapper = cosgHandler.handle(crmcdo.getType(), crmcdo.getData());
                container.setType(wrapper.getType());
                container.setData(wrapper.getData());
            }
            catch(Exception e)
            {
                // The fallback type is the request type plus "Response", so a failed "open"
                // request is answered as "openResponse".
                container.setType(crmcdo.getType() + "Response");
                container.addFault(createFault(e));
            }
        }
        return container;
    }  
    
    private MessageFaultDO createFault(Exception e)
    {
        MessageFaultDO mfdo = new MessageFaultDO();
        // An IllegalArgumentException, for example, gives the fault code
        // "Cosg.IllegalArgumentException", and the exception message may be null.
        mfdo.setFaultCode("Cosg." + e.getClass().getSimpleName());
        mfdo.setMessage(e.getMessage());
        return mfdo;
    }
}
