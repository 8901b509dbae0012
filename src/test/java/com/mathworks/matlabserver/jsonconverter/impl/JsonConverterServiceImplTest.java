package com.mathworks.matlabserver.jsonconverter.impl;

import com.google.gson.JsonParseException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;
import com.mathworks.matlabserver.internalservices.ping.PingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.security.LogoutResponseMessageDO;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonConverterServiceImplTest {

    private final ClassLookupServiceImpl lookup = new ClassLookupServiceImpl();
    private final JsonConverterServiceImpl converter = new JsonConverterServiceImpl(lookup);

    @Test
    public void typeIdsAreClassNamesWithoutDO() {
        assertEquals(FigureSaveRequestMessageDO.NAME, lookup.getIdFromClass(FigureSaveRequestMessageDO.class));
        assertEquals(PingRequestMessageDO.class, lookup.getClassFromId("PingRequestMessage"));
        assertNull(lookup.getClassFromId("PingRequestMessageDO"));
    }

    @Test
    public void requestsAreReadByTypeIdAndUnknownTypesRefused() {
        JsonRequestPayload request = converter.convertJsonRequestToPayload(
                "{\"uuid\":\"u1\",\"messages\":{\"PingRequestMessage\":[{\"uuid\":\"m1\"}]}}");
        assertEquals("u1", request.getUuid());
        assertEquals("m1", request.getMessages().getMessage(PingRequestMessageDO.class).getUuid());
        try {
            converter.convertJsonRequestToPayload("{\"messages\":{\"NoSuchMessage\":[{}]}}");
            throw new AssertionError("an unknown type was read");
        } catch (JsonParseException expected) {
            assertEquals("Unknown message type: NoSuchMessage", expected.getMessage());
        }
    }

    @Test
    public void messageFaultsSurviveTheRoundTrip() {
        LogoutResponseMessageDO logout = new LogoutResponseMessageDO();
        logout.setUuid("m2");
        logout.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
        MessageContainerDO container = new MessageContainerDO();
        container.addMessage(LogoutResponseMessageDO.class, logout);
        JsonResponsePayload response = new JsonResponsePayload();
        response.setUuid("u2");
        response.setMessages(container);

        String json = converter.convertResponsePayloadToJson(response);
        JsonResponsePayload back = converter.convertJsonResponseToPayload(json);

        LogoutResponseMessageDO read = back.getMessages().getMessage(LogoutResponseMessageDO.class);
        assertEquals("u2", back.getUuid());
        assertEquals("m2", read.getUuid());
        assertEquals("Request.Ignored", read.getFault().getFaultCode());
        assertEquals("Request ignored", read.getFault().getMessage());
    }
}
