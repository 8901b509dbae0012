/*
 * Turns a ConnectorDetails into a nested Gson message. The top object holds "message", which holds
 * "EmbeddedConnectorNGNonce" with id, matlabConnectorNonce and clientNonce, and an
 * "embeddedConnector" object carrying protocol, host, port, nonceServicePath and certificate.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EmbeddedConnectorNonceSerializer implements JsonSerializer {

    public JsonElement serializeConnector(final ConnectorDetails conndetails,
                             final Type type,
                             final JsonSerializationContext context) {
        JsonObject retObj = new JsonObject();
        JsonObject jmessageObj = new JsonObject();
        JsonObject jEmbeddedNGNonceObj = new JsonObject();
        JsonObject jConnectorObj = new JsonObject();

        // Each value goes through new JsonPrimitive(String), which rejects null, so all eight
        // fields of the ConnectorDetails must be set before serializing.
        jConnectorObj.add("protocol", new JsonPrimitive(conndetails.getProtocol()));
        jConnectorObj.add("host", new JsonPrimitive(conndetails.getHost()));
        jConnectorObj.add("port", new JsonPrimitive(conndetails.getPort()));
        jConnectorObj.add("nonceServicePath", new JsonPrimitive(conndetails.getPath()));
        jConnectorObj.add("certificate", new JsonPrimitive(conndetails.getCertificate()));

        jEmbeddedNGNonceObj.add("id", new JsonPrimitive(conndetails.getId()));
        jEmbeddedNGNonceObj.add("matlabConnectorNonce", new JsonPrimitive(conndetails.getMatlabConnectorNonce()));
        jEmbeddedNGNonceObj.add("clientNonce", new JsonPrimitive(conndetails.getClientNonce()));
        // The connector object is nested inside the nonce object rather than placed beside it.
        jEmbeddedNGNonceObj.add("embeddedConnector", jConnectorObj);

        jmessageObj.add("EmbeddedConnectorNGNonce", jEmbeddedNGNonceObj);
        retObj.add("message", jmessageObj);

        return retObj;
    }

    @Override
    public JsonElement serialize(final Object conndetails,
                                 final Type type,
                                 final JsonSerializationContext context) {
        // Casts the untyped argument, so passing anything other than a ConnectorDetails raises
        // ClassCastException.
        return serializeConnector((ConnectorDetails)conndetails, type, context);
    }
}
