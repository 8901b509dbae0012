// Stand-in for the host desktop's file service API (com.mathworks.fileserviceapi): a plain data object.
package com.mathworks.fileserviceapi;

import java.io.Serializable;

/**
 * How a file takes part in sharing: shared by its owner (produced), the root of such a share, or
 * received from another user (consumed).
 */
public class ShareAttributesDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean produced;
    private boolean producedRoot;
    private boolean consumed;
    private boolean canProduceShare;

    public boolean isProduced() {
        return produced;
    }

    public void setProduced(boolean produced) {
        this.produced = produced;
    }

    public boolean isProducedRoot() {
        return producedRoot;
    }

    public void setProducedRoot(boolean producedRoot) {
        this.producedRoot = producedRoot;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public boolean isCanProduceShare() {
        return canProduceShare;
    }

    public void setCanProduceShare(boolean canProduceShare) {
        this.canProduceShare = canProduceShare;
    }
}
