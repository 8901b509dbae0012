/*
 * Wraps another Eval and, after an authoring eval fails with an undefined-function error, asks
 * MATLAB for a suggestion and puts it in the response text. Every other call passes straight to
 * the wrapped Eval. The suggestion feval itself goes through executionFeval to that same delegate.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.worker.desktopservices.FevalRequestMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.FevalResponseMessageDO;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;

import java.util.logging.Logger;

public class AutoSuggestEval implements Eval {

    private static final Logger logger = Logger.getLogger(AutoSuggestEval.class.getName());

    /**
     * This is the class that actually evaluates the matlab requests.
     */
    private final Eval delegate;

    public AutoSuggestEval(Eval delegate) {
        this.delegate = delegate;
    } 

    @Override
    public EvalResponseMessageDO authoringEval(final EvalRequestMessageDO request) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        MatlabServerConfigBean config = MatlabServerConfigFactory.getConfig();
        EvalResponseMessageDO response = delegate.authoringEval(request);

        //If the error is an "Undefined function" error, then call into auto suggest
        if (isUndefinedFunctionError(response) && config.isEnableAutoSuggest()) {
            // The suggestion function gets the error text and the original code and returns one
            // value. It has 4000 ms before executionFeval marks the request as an error.
            FevalRequestMessageDO autoSuggestRequest = new FevalRequestMessageDO();
            autoSuggestRequest.setFilename("mls.internal.autoSuggest");
            autoSuggestRequest.setArgin(new Object[]{response.getResponseStr(), request.getMcode()});
            autoSuggestRequest.setNargout(1);
            autoSuggestRequest.setTimeoutMs(4000);

            FevalResponseMessageDO autoSuggestResponse = executionFeval(autoSuggestRequest);

            // On an error or a non-String result, the original error text is left in place. The
            // response keeps its error flag either way.
            if (!autoSuggestResponse.isError()) {
                Object responseObj = autoSuggestResponse.getResponse();

                if (responseObj instanceof String) {
                    response.setResponseStr((String) responseObj);
                } else {
                    logger.severe("Unrecognized output " + responseObj);
                }
            } else {
                logger.severe("Error running auto suggest");
            }
        }
        // The request's uuid is copied last, so it is set whether or not a suggestion ran.
        response.setUuid(request.getUuid());
        return response;
    }

    @Override
    public EvalResponseMessageDO executionEval(final EvalRequestMessageDO request) {
        return delegate.executionEval(request);
    }

    @Override
    public FEvalOpaqueResponseMessageDO opaqueFeval(final FEvalOpaqueRequestMessageDO request) {
        return delegate.opaqueFeval(request);
    }

    @Override
    public FevalResponseMessageDO executionFeval(final FevalRequestMessageDO request) {
        return delegate.executionFeval(request);
    }

    /**
     * True only for an error response whose text starts with Undefined function, with or without
     * the ??? prefix. A null response or null text gives false.
     */
    protected boolean isUndefinedFunctionError(final EvalResponseMessageDO response) {
        boolean isUndefined = false;
        if (response != null) {
            isUndefined = (response.isError() && (response.getResponseStr() != null)
                    && (response.getResponseStr().startsWith("??? "+ "Undefined function")
                    || response.getResponseStr().startsWith("Undefined function")));
        }
        return isUndefined;
    }
}
