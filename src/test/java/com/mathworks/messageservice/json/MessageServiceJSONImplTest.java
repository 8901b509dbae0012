package com.mathworks.messageservice.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageRaw;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.messageservice.builders.MessageServiceBuilder;
import com.mathworks.messageservice.json.converters.JSONTypeConverter;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class MessageServiceJSONImplTest {

    static class Point {
        final String text;

        Point(String text) {
            this.text = text;
        }
    }

    /** Writes a Point as the bare string "p:text". */
    static class PointConverter implements JSONTypeConverter<Point> {
        public JsonElement serialize(Point point, JsonSerializationContext context) {
            return new JsonPrimitive("p:" + point.text);
        }

        public Point deserialize(Map map) {
            return new Point(map.get("__value__").toString().substring(2));
        }
    }

    @After
    public void resetFactory() {
        MessageServiceFactory.setMessageServiceBuilder(null);
    }

    @Test
    public void publishedObjectsComeBackAsPlainValuesAndRegisteredTypes() throws Exception {
        final List<byte[]> sent = new ArrayList<byte[]>();
        final MessageServiceJSONImpl service = new MessageServiceJSONImpl();
        MessageServiceFactory.setMessageServiceBuilder(new MessageServiceBuilder() {
            public MessageService getMessageService() {
                return service;
            }

            public MessageServiceOpaque getMessageServiceOpaque() {
                return new MessageServiceOpaque() {
                    public void publish(String channel, byte[] data) {
                        sent.add(data);
                    }

                    public void subscribe(String channel, Subscriber subscriber) {
                    }

                    public void unsubscribe(String channel, Subscriber subscriber) {
                    }
                };
            }
        });
        service.registerConverter(Point.class, "point", new PointConverter());
        final List<Object> received = new ArrayList<Object>();
        service.subscribe("/test/*", new Subscriber() {
            public void handle(Message message) {
                received.add(message.getData());
            }
        });

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("n", 2);
        data.put("list", Arrays.asList("a", true));
        data.put("at", new Point("here"));
        service.publish("/test/out", data);
        service.handleMessage(new MessageRaw("/test/in", sent.get(0)));
        service.handleMessage(new MessageRaw("/other/in", sent.get(0)));

        assertEquals(1, received.size());
        Map<?, ?> back = (Map<?, ?>) received.get(0);
        assertEquals(2.0, back.get("n"));
        assertEquals(Arrays.asList("a", true), back.get("list"));
        assertEquals("here", ((Point) back.get("at")).text);
    }
}
