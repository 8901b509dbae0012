/*
 * Server message whose JSON is built by string concatenation, with the already-serialized payload
 * inserted raw. For example, data {"x":1} on /matlab/a gives
 * {"data":{"x":1},"channel":"/matlab/a","clientId":"..."}.
 */
package com.mathworks.matlabserver.webappcommon.comet;

import org.cometd.server.ServerMessageImpl;

class ChannelMessage extends ServerMessageImpl {
    final CommonCometDispatchServiceImpl service;

    public ChannelMessage(CommonCometDispatchServiceImpl service, String opaquePayload) {
        super();
        this.service = service;

        // The payload is already JSON and is written unquoted by getJSON()
        setData(opaquePayload);
    }

    @Override
    public String getJSON() {
        return "{\"data\":" + getData() + ",\"channel\":\"" + getChannel() + "\",\"clientId\":\"" + getClientId() + "\"}";
    }

}
