package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.internalservices.ping.PingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.ping.PingResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Ping;

/**
 * The implementation for the ping test.
 */
public class PingImpl implements Ping {

    /**
     * This method handles a ping message and simply returns
     * a response carrying the request's uuid.
     */
    @Override
    public PingResponseMessageDO handlePing(final PingRequestMessageDO ping) {
        // Echoes the request uuid so the caller can match the reply. No MATLAB call is made.
        PingResponseMessageDO ret = new PingResponseMessageDO();
        ret.setUuid(ping.getUuid());
        return ret;
    }

}
