package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.compute;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.HostNameRetriever;
import com.mathworks.matlabserver.connectorcommon.util.StackTraceChecker;
import com.mathworks.matlabserver.internalservices.compute.ComputeInfoDO;
import com.mathworks.matlabserver.internalservices.compute.ComputeService;
import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.internalservices.compute.GetCurrentComputeResourceRequestDO;
import com.mathworks.matlabserver.internalservices.compute.GetCurrentComputeResourceResponseDO;
import com.mathworks.matlabserver.internalservices.compute.NewComputeResourceRequestDO;
import com.mathworks.matlabserver.internalservices.compute.NewComputeResourceResponseDO;
import com.mathworks.matlabserver.internalservices.eval.EvalService;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker.messageservices.WorkerMessageHandler;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * ComputeServiceProvider - Implementations of compute based services for MLS EDU.
 */
public class ComputeServiceProvider implements ComputeService, EvalService {
    private WorkerMessageHandler iWorkerMessageHandler;
    private static final Logger logger = Logger.getLogger(ComputeServiceProvider.class.getName());



    public ComputeServiceProvider(WorkerMessageHandler workerMessageHandler){

       iWorkerMessageHandler = workerMessageHandler;

    }

    /**
     * This method let's a worker send messages to a compute resource. Compute resource
     * requests are answered locally, then the container is passed to the worker message handler.
     *
     * @return The same message container, with the responses added.
     */
    @Override
    public MessageContainerDO sendMessages(UserTokenDO aUserTokenDO, MessageContainerDO aMessageContainerDO) {
        Collection<MLSMessage> messages = aMessageContainerDO.getAllMessages();

        //Walk down the messages that MATLAB provides first, these are coming
        //in from the client.
        for(MLSMessage msg : messages){

            //Answer compute resource requests locally
            if(msg instanceof NewComputeResourceRequestDO){
                ComputeInfoDO cido = getComputeResourceFromCurrentContext(aUserTokenDO);

                NewComputeResourceResponseDO ncrrdo = new NewComputeResourceResponseDO();
                ncrrdo.setComputeInfo(cido);

                aMessageContainerDO.addMessage(NewComputeResourceResponseDO.class,ncrrdo);
                aMessageContainerDO.consumeMessages(NewComputeResourceRequestDO.class);

            } else if(msg instanceof GetCurrentComputeResourceRequestDO){
                ComputeInfoDO cido = getComputeResourceFromCurrentContext(aUserTokenDO);

                GetCurrentComputeResourceResponseDO gccrrdo = new GetCurrentComputeResourceResponseDO();
                gccrrdo.setComputeInfo(cido);

                aMessageContainerDO.addMessage(GetCurrentComputeResourceResponseDO.class,gccrrdo);
                aMessageContainerDO.consumeMessages(GetCurrentComputeResourceRequestDO.class);
            }
        }

        //Walk down message provided by the client
        iWorkerMessageHandler.handleMessages(aMessageContainerDO);

        return aMessageContainerDO;
    }

    /**
     * Handles the messages the same way as without a compute token; the token is ignored.
     */
    @Override
    public MessageContainerDO sendMessages(UserTokenDO aUserTokenDO, ComputeTokenDO aComputeTokenDO, MessageContainerDO aMessageContainerDO){

        return sendMessages(aUserTokenDO , aMessageContainerDO);

    }

    /**
     * Returns a fixed test compute resource with the routing information applied.
     *
     * @return The routable compute info.
     */
    @Override
    public ComputeInfoDO getComputeResourceFromCurrentContext(UserTokenDO aUserTokenDO){

        //Let's return some fake new compute for the moment.
        ComputeTokenDO ctdo = new ComputeTokenDO();
        ctdo.setComputeSessionId("testSession");

        //Build the compute info dataobject
        ComputeInfoDO cido = new ComputeInfoDO();
        cido.setComputeToken(ctdo);

        return applyRouting(cido);
    }

    @Override
    public void releaseComputeResource(UserTokenDO aUserTokenDO, ComputeTokenDO aComputeTokenDO){
        //Nothing to release.
    }

    @Override
    public ComputeInfoDO requestNewComputeResource(UserInfoDO aUserInfoDO){
        //Let's return some fake new compute for the moment.
        ComputeTokenDO ctdo = new ComputeTokenDO();
        ctdo.setComputeSessionId("testSession");

        //Build the compute info dataobject
        ComputeInfoDO cido = new ComputeInfoDO();
        cido.setComputeToken(ctdo);

        return cido;
    }



    /**
     * This method sets up the routing information from the system's perspective.
     *
     * @param aComputeInfoDO - Compute info data object with a valid compute token.
     * @return - The routable compute info data object.
     */
    private ComputeInfoDO applyRouting(ComputeInfoDO aComputeInfoDO) {
        String ip;

        //Use localhost while the localhost filter is active and the pairing key servlet is not,
        //otherwise the machine's host name.
        if(!WebServerConfig.getSuppressLocalhostFilter() && !StackTraceChecker.isPairingServletOnStack()){
            ip = "localhost";
        }
        else {
            ip = HostNameRetriever.getHostName();
        }

        if (StackTraceChecker.isSslConnectorOnStack()) {
            //The SSL connector is active, route through the https port.
            aComputeInfoDO.setRoutingHost("https://" + ip + ":" + WebServerConfig.getHTTPSPort());
        }
        else{
            aComputeInfoDO.setRoutingHost("http://" + ip + ":" + WebServerConfig.getHTTPPort());
        }

        aComputeInfoDO.setRoutingKey("dummy");

        return aComputeInfoDO;
    }


}
