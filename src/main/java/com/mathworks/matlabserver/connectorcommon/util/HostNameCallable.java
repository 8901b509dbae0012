/*
 * Runs the reverse DNS host-name lookup as an executor task.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import java.util.concurrent.Callable;

class HostNameCallable implements Callable {

    @Override
    public String call()  {
        return HostNameRetriever.reverseDnsLookup();
    }
}
