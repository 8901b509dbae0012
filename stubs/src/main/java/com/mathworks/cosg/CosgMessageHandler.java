// Stand-in for the host desktop's cosg library: a handler of one type of request message.
package com.mathworks.cosg;

public interface CosgMessageHandler {

    /** Answers the request of the given type; the payload is an object of the registered request class. */
    CosgResponseWrapper handle(String type, Object payload);
}
