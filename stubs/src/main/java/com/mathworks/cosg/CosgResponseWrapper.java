// Stand-in for the host desktop's cosg library: the answer of a handler, a response type and its data.
package com.mathworks.cosg;

public interface CosgResponseWrapper<T> {

    String getType();

    T getData();
}
