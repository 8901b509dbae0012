/*
 * Turns a CometD message into the request payload the server consumes, and reads a compute token
 * from a Bayeux connection. The payload is a container holding one opaque request, which holds one
 * opaque message with a shortened channel name and JSON data.
 */
package com.mathworks.matlabserver.webappcommon.utils;

import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.jsonconverter.JsonConverterService;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.cometd.bayeux.Message;
import org.cometd.bayeux.server.BayeuxContext;

public class WebAppUtils {

    private static final Logger logger = Logger.getLogger(WebAppUtils.class.getName());

    public static JsonRequestPayload toRequestPayload(Message message, JsonConverterService jsonConverter){
        // Drops the first seven characters, the length of "/matlab", without checking them, e.g.
        // "/matlab/eval" becomes "/eval"; the channel must be at least that long.
        String channelName = message.getChannel().substring("/matlab".length());
        byte[] messageDataBytes = new byte[0];
        try {
            String messageData = jsonConverter.convertToJson(message.getData());
            messageDataBytes = messageData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.log(Level.SEVERE, "Unable to handle message.", e);
        }
        OpaqueMessageDO opaqueMessageDO = new OpaqueMessageDO();
        opaqueMessageDO.setChannel(channelName);
        opaqueMessageDO.setData(messageDataBytes);
        OpaqueRequestMessageDO opaqueRequestMessageDO = new OpaqueRequestMessageDO();
        opaqueRequestMessageDO.setOpaqueMessageDOs(new OpaqueMessageDO[] { opaqueMessageDO });
        MessageContainerDO messageContainerDO = new MessageContainerDO();
        messageContainerDO.addMessage(OpaqueRequestMessageDO.class, opaqueRequestMessageDO);
        JsonRequestPayload jsonRequestPayload = new JsonRequestPayload();
        jsonRequestPayload.setMessages(messageContainerDO);
        return jsonRequestPayload;
    }

    /**
     * The header is tried first and the query parameter only when the header is null or empty;
     * null comes back when the context is null or neither holds a value.
     */
    public static String getComputeToken(BayeuxContext context) {
        String computeToken = null;

        if (context != null) {
            computeToken = context.getHeader("computeToken");
            if (StringUtils.isEmpty(computeToken)) {
                computeToken = context.getParameter("computeToken");
            }
        }
        return computeToken;
    }

}
