package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class DeleteShareResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    private ShareDO share;

    public ShareDO getShare() {
        return share;
    }

    public void setShare(ShareDO share) {
        this.share = share;
    }
}
