// Stand-in for the host desktop's pending result of a function call request.
package com.mathworks.mvm.exec;

public class FutureFevalResult extends FutureResult<Object> {
}
