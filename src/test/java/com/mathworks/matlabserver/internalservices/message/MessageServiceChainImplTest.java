package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.compute.ComputeInfoDO;
import com.mathworks.matlabserver.internalservices.compute.ComputeService;
import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.session.SessionService;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MessageServiceChainImplTest {

    public static class EchoRequest extends AbstractMessageDO {
    }

    public static class EchoResponse extends AbstractMessageDO {
    }

    /** Answers each EchoRequest and records the order in which the services ran. */
    private static class EchoService implements SessionService {
        private final List<String> calls;

        EchoService(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public MessageContainerDO sendMessages(UserTokenDO userToken, MessageContainerDO container) {
            calls.add("session");
            for (EchoRequest request : container.getAndConsumeMessages(EchoRequest.class)) {
                EchoResponse response = new EchoResponse();
                response.setUuid(request.getUuid());
                container.addMessage(EchoResponse.class, response);
            }
            return container;
        }

        @Override
        public MessageContainerDO sendMessages(UserTokenDO userToken, ComputeTokenDO computeToken, MessageContainerDO container) {
            return sendMessages(userToken, container);
        }
    }

    /** Fails on every request. */
    private static class FailingComputeService implements ComputeService {
        private final List<String> calls;

        FailingComputeService(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public MessageContainerDO sendMessages(UserTokenDO userToken, MessageContainerDO container) {
            calls.add("compute");
            throw new IllegalStateException("compute is down");
        }

        @Override
        public MessageContainerDO sendMessages(UserTokenDO userToken, ComputeTokenDO computeToken, MessageContainerDO container) {
            return sendMessages(userToken, container);
        }

        @Override
        public ComputeInfoDO getComputeResourceFromCurrentContext(UserTokenDO userToken) {
            return null;
        }

        @Override
        public ComputeInfoDO requestNewComputeResource(UserInfoDO userInfo) {
            return null;
        }

        @Override
        public void releaseComputeResource(UserTokenDO userToken, ComputeTokenDO computeToken) {
        }
    }

    @Test
    public void registeredServicesRunInOrderAndTheFirstFailureIsRethrown() {
        List<String> calls = new ArrayList<String>();
        ServiceRegistryFactory.getServiceRegistry().registerService(SessionService.class, new EchoService(calls));
        ServiceRegistryFactory.getServiceRegistry().registerService(ComputeService.class, new FailingComputeService(calls));

        MessageContainerDO container = new MessageContainerDO();
        EchoRequest request = new EchoRequest();
        request.setUuid("m1");
        container.addMessage(EchoRequest.class, request);
        try {
            new MessageServiceChainImpl(false).sendMessages(new UserTokenDO("user"), container);
            fail("the compute service's failure must reach the caller");
        } catch (MLSException e) {
            assertEquals("GeneralServerFault", e.getFaultCode());
            assertEquals("compute is down", e.getMessageFault().getMessage());
        }
        assertEquals(Arrays.asList("session", "compute"), calls);
        assertEquals("m1", container.getMessage(EchoResponse.class).getUuid());
        assertNull(container.getMessage(EchoRequest.class));
    }

    @Test
    public void computeBeforeSessionIsRefused() {
        List<String> calls = new ArrayList<String>();
        MessageServiceChainImpl chain = new MessageServiceChainImpl(Arrays.<Object>asList(
                new FailingComputeService(calls), new EchoService(calls)));
        try {
            chain.sendMessages(new UserTokenDO("user"), new MessageContainerDO());
            fail("a misordered chain must refuse to run");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("not in the correct order"));
        }
        assertTrue(calls.isEmpty());
    }
}
