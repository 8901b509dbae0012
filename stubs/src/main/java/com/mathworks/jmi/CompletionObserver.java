// Stand-in for the host desktop's callback for a finished interpreter request.
package com.mathworks.jmi;

public interface CompletionObserver {

    void completed(int status, Object result);
}
