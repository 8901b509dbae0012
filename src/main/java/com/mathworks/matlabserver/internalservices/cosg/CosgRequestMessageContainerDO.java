package com.mathworks.matlabserver.internalservices.cosg;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * A cosg request: the type of the handler it is for and the payload handed to that handler.
 */
@ExposeClass
public class CosgRequestMessageContainerDO extends AbstractComputeRequestMessageDO implements CosgMessageDO {

    private static final long serialVersionUID = 1L;

    private String type;
    private Object data;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
