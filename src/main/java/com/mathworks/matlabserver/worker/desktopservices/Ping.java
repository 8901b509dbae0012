/*
 * Declares one operation that answers a ping request message with a ping response.
 */
package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.ping.PingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.ping.PingResponseMessageDO;

public interface Ping  {

    PingResponseMessageDO handlePing(PingRequestMessageDO pingRequest);
}
