/*
 * A Guava callback attached to one submitted eval. Success and failure both log and then call
 * EvalSubscriber.onEvalDone with the request's command and the status "Done: success" or "Done:
 * failure".
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.google.common.util.concurrent.FutureCallback;
import com.mathworks.mvm.exec.MatlabEvalRequest;

class EvalCallback implements FutureCallback
{
    final MatlabEvalRequest request;
    final EvalSubscriber subscriber;

    EvalCallback(final EvalSubscriber subscriber, final MatlabEvalRequest request)
    {
        this.subscriber = subscriber;
        this.request = request;
    }

    public void onSuccess(Object result)
    {
        AsyncEvalSession.logger.info("Eval completed successfully with result: " + result);
        subscriber.onEvalDone(request.getCommand(), "Done: success");
    }

    public void onFailure(Throwable t)
    {
        AsyncEvalSession.logger.warning("Error while waiting for eval to finish: " + t);
        subscriber.onEvalDone(request.getCommand(), "Done: failure");
    }

}
