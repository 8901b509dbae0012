// Stand-in for the host desktop's exception for a request that failed in the interpreter.
package com.mathworks.mvm.exec;

import java.util.concurrent.ExecutionException;

public class MvmExecutionException extends ExecutionException {

    public MvmExecutionException(Throwable cause) {
        super(cause);
    }
}
