/*
 * Creates eval tasks of type PreMessageEvalTask and keeps the counter those tasks share. Each task
 * counts evaluations here as they start and end, so every task this service creates sees one
 * common count of outstanding evaluations.
 */
package com.mathworks.matlabserver.connectorcommon.service.eval.premessage;

import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.AsyncEvalService;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.AsyncEvalTask;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.messageservice.MessageService;

import java.util.concurrent.atomic.AtomicInteger;

public class PreMessageEvalService extends AsyncEvalService
{

    private final int initialCount = 0;

    /**
     * This is package-private so PreMessageEvalTask can reach it. It starts at 0. A task
     * increments it when an evaluation starts and decrements it when one ends, so the step from 0
     * and the return to 0 or below mark the first and last outstanding evaluations.
     */
    final AtomicInteger pendingCount = new AtomicInteger( initialCount );

    public PreMessageEvalService( MessageService messageService )
    {

        super( messageService );

    }


    @Override
    protected AsyncEvalTask createEvalTask(
        ResponseBuffer responseBuffer,
        AsyncEvalUdcClient asyncEvalUdcClient )
    {

        // the task adds the pre/post message hooks
        return new PreMessageEvalTask( this, responseBuffer, asyncEvalUdcClient );

    }


}
