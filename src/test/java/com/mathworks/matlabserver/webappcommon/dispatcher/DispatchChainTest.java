package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.internalservices.ping.PingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.security.CurrentUserRequestMessageDO;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class DispatchChainTest {

    /** Answers every dispatch with the same payload, so a test sees whether it was reached. */
    private static final JsonResponsePayload REACHED = new JsonResponsePayload();

    private static final Dispatcher DELEGATE = new Dispatcher() {
        @Override
        public JsonResponsePayload dispatchAuthenticated(JsonRequestPayload requestPayload) {
            return REACHED;
        }

        @Override
        public JsonResponsePayload dispatchUnauthenticated(JsonRequestPayload requestPayload) {
            return REACHED;
        }
    };

    private static JsonRequestPayload payload(Class type, Object... messages) {
        MessageContainerDO container = new MessageContainerDO();
        for (Object message : messages) {
            container.addMessage(type, message);
        }
        JsonRequestPayload payload = new JsonRequestPayload();
        payload.setUuid("u1");
        payload.setMessages(container);
        return payload;
    }

    @Test
    public void validationFaultsEmptyRequestsAndAuthenticatedMessagesSentUnauthenticated() {
        ValidatingDispatcher dispatcher = new ValidatingDispatcher(DELEGATE);

        JsonResponsePayload empty = dispatcher.dispatchAuthenticated(payload(PingRequestMessageDO.class));
        assertEquals("SecurityService.UserNotAuthorized", empty.getFault().getFaultCode());

        JsonResponsePayload ping = dispatcher.dispatchUnauthenticated(payload(PingRequestMessageDO.class, new PingRequestMessageDO()));
        assertEquals("SecurityService.UserNotAuthorized", ping.getFault().getFaultCode());

        assertSame(REACHED, dispatcher.dispatchUnauthenticated(payload(CurrentUserRequestMessageDO.class, new CurrentUserRequestMessageDO())));
        assertSame(REACHED, dispatcher.dispatchAuthenticated(payload(PingRequestMessageDO.class, new PingRequestMessageDO())));
    }

    private static MessageServiceChain failingChain(final RuntimeException failure) {
        return new MessageServiceChain() {
            @Override
            public MessageContainerDO sendMessages(UserTokenDO userToken, MessageContainerDO container) {
                if (failure != null) {
                    throw failure;
                }
                return container;
            }

            @Override
            public MessageContainerDO sendMessages(UserTokenDO userToken, ComputeTokenDO computeToken, MessageContainerDO container) {
                return sendMessages(userToken, container);
            }
        };
    }

    @Test
    public void chainFailuresBecomeFaultsAndAnswersKeepTheRequestUuid() {
        JsonRequestPayload request = payload(PingRequestMessageDO.class, new PingRequestMessageDO());

        JsonResponsePayload answer = new DispatcherBaseGateway(failingChain(null)).dispatchAuthenticated(request);
        assertEquals("u1", answer.getUuid());
        assertNull(answer.getFault());

        JsonResponsePayload known = new DispatcherBaseGateway(failingChain(new MLSException("FileService.IOError", "gone")))
                .dispatchAuthenticated(request);
        assertEquals("FileService.IOError", known.getFault().getFaultCode());
        assertEquals("gone", known.getFault().getMessage());

        JsonResponsePayload unknown = new DispatcherBaseGateway(failingChain(new IllegalStateException("broken")))
                .dispatchAuthenticated(request);
        assertEquals("GeneralServerFault", unknown.getFault().getFaultCode());
        assertNull(unknown.getUuid());
    }
}
