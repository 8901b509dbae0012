/*
 * Converts cometd traffic for the worker. buildRequestPayload turns one cometd message into a
 * JsonRequestPayload that wraps a single opaque message. getComputeToken pulls the client's
 * computeToken from the request header, or from the URL when the header is missing. The two static
 * methods share only the logger and can be called in any order.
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

import org.cometd.bayeux.Message;
import org.cometd.bayeux.server.BayeuxContext;

/**
 * Utilities used in handling incoming cometd requests.
 */
public class CometdUtils {

    private static final Logger logger = Logger.getLogger(CometdUtils.class.getName());

    /**
     * Construct a JsonRequestPayload object out of a cometd message.
     *
     * @param message The cometd message.
     * @return Request payload hosting the messages submitted by the client.
     */
    public static JsonRequestPayload buildRequestPayload(Message message,
                                                         JsonConverterService jsonConverterService) {

        // Removes the "/matlab" prefix by its length, so "/matlab/editor/open" becomes
        // "/editor/open".
        String payloadChannel = message.getChannel().substring("/matlab".length());
        // Starts empty so that, if encoding fails, the message still goes out with zero bytes of
        // data rather than null.
        byte[] payloadData = new byte[0];

        try {
            // Serializes the message data to JSON text, then encodes it as UTF-8 bytes.
            payloadData = jsonConverterService.convertToJson(message.getData()).getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            logger.log(Level.SEVERE, "Unable to handle message.", ex);
        }

        OpaqueMessageDO opaqueMessageDO = new OpaqueMessageDO();
        opaqueMessageDO.setChannel(payloadChannel);
        opaqueMessageDO.setData(payloadData);

        // The request always carries exactly one opaque message, in a one-element array.
        OpaqueMessageDO[] opaqueMessageDOs = new OpaqueMessageDO[1];
        opaqueMessageDOs[0] = opaqueMessageDO;

        OpaqueRequestMessageDO opaqueRequestMessageDO = new OpaqueRequestMessageDO();
        opaqueRequestMessageDO.setOpaqueMessageDOs(opaqueMessageDOs);

        MessageContainerDO messageContainerDO = new MessageContainerDO();
        messageContainerDO.addMessage(OpaqueRequestMessageDO.class, opaqueRequestMessageDO);

        JsonRequestPayload jsonRequestPayload = new JsonRequestPayload();
        jsonRequestPayload.setMessages(messageContainerDO);

        return jsonRequestPayload;

    }

    public static String getComputeToken(BayeuxContext context) {
        String token = null;
        // A null context skips the lookup, so null is logged and returned.
        if (context != null) {
            // First get token from header.
            // If header is not set, get it from the query string.
            token = context.getHeader("computeToken");
            // An empty header counts as absent, so the URL is searched instead.
            if (token == null || token.isEmpty()) {
                // Query string looks like this:
                // ?computeToken=<token>&...
                String query = context.getURL();
                final String name = "computeToken=";
                int start = query.indexOf(name);
                if (start >= 0) {
                    start += name.length();
                    // For "...?computeToken=abc&x=1", start lands just past "=" and end stops at
                    // "&", giving "abc". With no "&", the token runs to the end of the URL.
                    int end = query.indexOf("&", start);
                    if (end < 0) {
                        end = query.length();
                    }
                    token = query.substring(start, end);
                }
            }
        }

        // Only null is logged. An empty header with no token in the URL returns "" without a log
        // entry.
        if (token == null) {
            logger.severe("No authentication token found for cometd.");
        }

        return token;
    }

}
