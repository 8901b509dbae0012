package com.mathworks.matlabserver.workercommon.cosg.response;

import com.mathworks.cosg.CosgResponseWrapper;

/**
 * A cosg answer under the given response type.
 */
public class NamedResponseWrapper<T> implements CosgResponseWrapper<T> {

    private final String type;
    private final T data;

    public NamedResponseWrapper(String type, T data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public T getData() {
        return data;
    }
}
