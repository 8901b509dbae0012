package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueResponseMessageDO;

/**
 * Evaluates commands and calls functions in MATLAB.
 */
public interface Eval {

    /** Evaluates a command typed by the user and returns what the command window would show. */
    EvalResponseMessageDO authoringEval(EvalRequestMessageDO evalRequestMessageDO);

    /** Evaluates a command on the user's behalf and returns its output. */
    EvalResponseMessageDO executionEval(EvalRequestMessageDO evalRequestMessageDO);

    FevalResponseMessageDO executionFeval(FevalRequestMessageDO fevalRequestMessageDO);

    /** Calls a function with string arguments and returns its results as JSON. */
    FEvalOpaqueResponseMessageDO opaqueFeval(FEvalOpaqueRequestMessageDO fevalOpaqueRequestMessageDO);
}
