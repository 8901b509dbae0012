// Stand-in for the host desktop's pending result of an eval request.
package com.mathworks.mvm.exec;

public class FutureEvalResult extends FutureResult<Object> {
}
