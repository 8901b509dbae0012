/*
 * Runs the environment-driven nonce callback on an executor thread; its result is always true.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import java.util.concurrent.Callable;

final class NonceCallbackTask implements Callable<Boolean> {

	@Override
	public Boolean call() {

		NonceCallbackNotifier.runCallbackFromEnv();

		return true;
	}
}
