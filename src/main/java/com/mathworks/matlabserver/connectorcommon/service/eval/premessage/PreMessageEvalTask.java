package com.mathworks.matlabserver.connectorcommon.service.eval.premessage;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.JettyWebServer;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.worker.service.eval.impl13b.EvalNotifier;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.AsyncEvalTask;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.json.MessageJSON;
import com.mathworks.mvm.exec.MatlabEvalRequest;

/*
 * Eval task that submits mls.internal.preMessageByClientType before the
 * first outstanding evaluation and mls.internal.postMessage after the last
 * outstanding evaluation ends, unless the prompt reports an incomplete block.
 */
public class PreMessageEvalTask extends AsyncEvalTask
{

    final PreMessageEvalService owner;

    public PreMessageEvalTask( PreMessageEvalService service, ResponseBuffer responseBuffer, AsyncEvalUdcClient asyncEvalUdcClient )
    {

        super( service, responseBuffer, asyncEvalUdcClient );
        owner = service;

    }



    @Override
    protected void onEvalStart()
    {

        super.onEvalStart();
        if (!owner.evalContext.getPromptType().equals( "INCOMPLETE_BLOCK_PROMPT" )) // skip while a block is incomplete
            if (owner.pendingCount.getAndIncrement() == 0)
            {
                String theType = JettyWebServer.findClientTypeFromBayeux();
                // double single quotes so the type stays inside the MATLAB char literal
                String quotedType = String.valueOf(theType).replace("'", "''");
                MatlabEvalRequest eval = createEvalRequest("mls.internal.preMessageByClientType('"+quotedType+"');");
                MatlabFactory.getMVM().getExecutor().submit(eval);
            }

    }


    /**
     * Requests that are not allowed are replaced by an evaluation of
     * error('Failed') on the same channel.
     *
     */
    @Override
    public void handle( Message request )
    {

        if (JettyWebServer.isAllowedRequestFromBayeux())
        {
            super.handle( request );
        }
        else
        {
        	super.handle( new MessageJSON(request.getChannel(), "error('Failed')") );
        }

    }


    @Override
    protected void onEvalEnd( String evalId, String response )
    {
        
    	EvalNotifier.notifyEvalComplete();

        if (!owner.evalContext.getPromptType().equals( "INCOMPLETE_BLOCK_PROMPT" )) // skip while a block is incomplete
            if (owner.pendingCount.decrementAndGet() <= 0) 
            {
                MatlabEvalRequest eval = createEvalRequest("mls.internal.postMessage;");
                MatlabFactory.getMVM().getExecutor().submit(eval);
            }

    	super.onEvalEnd( evalId, response );

    }


}
