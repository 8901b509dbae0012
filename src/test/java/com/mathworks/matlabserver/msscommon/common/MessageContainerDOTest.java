package com.mathworks.matlabserver.msscommon.common;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MessageContainerDOTest {

    public static class Request extends AbstractMessageDO {
        Request(String uuid) {
            setUuid(uuid);
        }
    }

    public static class Response extends AbstractMessageDO {
    }

    @Test
    public void consumeRemovesOneAndConsumeAllRemovesEvery() {
        MessageContainerDO container = new MessageContainerDO();
        Request first = new Request("1");
        Request second = new Request("2");
        container.addMessage(Request.class, first);
        container.addMessage(Request.class, second);
        container.addMessage(Response.class, new Response());

        assertSame(first, container.getMessage(Request.class));
        container.consumeMessage(Request.class);
        assertSame(second, container.getMessage(Request.class));
        assertEquals(2, container.getAllMessages().size());

        container.addMessage(Request.class, first);
        assertEquals(2, container.getAndConsumeMessages(Request.class).size());
        assertNull(container.getMessage(Request.class));
        assertTrue(container.getMessages(Request.class).isEmpty());
        assertEquals(1, container.getAndConsumeAllMessages().size());
        assertTrue(container.getAllMessages().isEmpty());
    }

    @Test
    public void getAndConsumeMessageTakesTheFirstOnly() {
        MessageContainerDO container = new MessageContainerDO();
        Request first = new Request("1");
        container.addAllMessages(java.util.Arrays.asList(first, new Request("2")));

        assertSame(first, container.getAndConsumeMessage(Request.class));
        assertEquals("2", container.getMessage(Request.class).getUuid());
        assertNull(container.getAndConsumeMessage(Response.class));
    }
}
