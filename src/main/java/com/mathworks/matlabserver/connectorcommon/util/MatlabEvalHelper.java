package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Eval;

/**
 * Helper class for exposing Eval.
 *
 * Usage:
 *
 * a) Give the Eval to the MatlabEvalHelper by:
 *
 *  MatlabEvalHelper.setEval(eval);
 *
 * b) Then evaluate MATLAB code with:
 *
 * EvalResponseMessageDO evalResponse = MatlabEvalHelper.evaluate("disp(x)");
 *
 * evaluate throws NotImplementedException while no Eval is set.
 */
public class MatlabEvalHelper {

    /**
     * A single process-wide Eval. setEval replaces it, and setting null makes evaluate throw
     * again.
     */
    private static Eval currentEval = null;

    public static void setEval(final Eval evalObject) {
        currentEval = evalObject;
    }

    /**
     * The string is passed on unchanged as M-code. The response is whatever the current Eval
     * returns.
     */
    public static EvalResponseMessageDO evaluate(String evalString) {
        if (currentEval == null) {
            throw new org.apache.commons.lang.NotImplementedException();
        }

        final EvalRequestMessageDO evalRequest = new EvalRequestMessageDO();
        evalRequest.setMcode(evalString);

        return currentEval.executionEval(evalRequest);
    }
}
