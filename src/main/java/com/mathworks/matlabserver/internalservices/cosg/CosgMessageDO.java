package com.mathworks.matlabserver.internalservices.cosg;

import com.mathworks.matlabserver.msscommon.message.MLSMessage;

/**
 * A cosg message. Its type string, not its class, names it on the wire.
 */
public interface CosgMessageDO extends MLSMessage {

    String getType();
}
