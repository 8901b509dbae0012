package com.mathworks.matlabserver.workercommon.dispatch;

import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;

import java.util.Comparator;

/**
 * Orders opaque feval requests by priority, highest first, and null entries last. Requests of
 * equal priority keep their order, as the sort that uses this comparator is stable.
 */
public class FEvalOpaqueComparator implements Comparator<FEvalOpaqueRequestMessageDO> {

    /**
     * @param handler the handler that runs the requests in this order; the order depends on the
     *        requests alone
     */
    public FEvalOpaqueComparator(DesktopMessageHandler handler) {
    }

    @Override
    public int compare(FEvalOpaqueRequestMessageDO first, FEvalOpaqueRequestMessageDO second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        return Integer.compare(second.getPriority(), first.getPriority());
    }
}
