package com.mathworks.matlabserver.internalservices.cosg;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * A cosg reply: the type of the request it answers, the handler's response type and its data.
 */
@ExposeClass
public class CosgResponseMessageContainerDO<T> extends AbstractResponseMessageDO implements CosgMessageDO {

    private static final long serialVersionUID = 1L;

    private String messageType;
    private String type;
    private T data;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
