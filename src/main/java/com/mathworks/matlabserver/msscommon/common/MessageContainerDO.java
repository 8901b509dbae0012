package com.mathworks.matlabserver.msscommon.common;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the messages of one request or response, filed by class in the order they were added. The
 * services of a chain change the same container in place: they consume the requests they serve and
 * add their responses.
 */
@ExposeClass
public class MessageContainerDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Class<?>, List<Object>> messages = new LinkedHashMap<Class<?>, List<Object>>();

    public synchronized void addMessage(Class<?> messageClass, Object message) {
        List<Object> list = messages.get(messageClass);
        if (list == null) {
            list = new ArrayList<Object>();
            messages.put(messageClass, list);
        }
        list.add(message);
    }

    public synchronized void addMessages(Class<?> messageClass, List<?> messageList) {
        for (Object message : messageList) {
            addMessage(messageClass, message);
        }
    }

    /** Files each message under its own class. */
    public synchronized void addAllMessages(Collection<? extends MLSMessage> messageCollection) {
        for (MLSMessage message : messageCollection) {
            addMessage(message.getClass(), message);
        }
    }

    /** The first message filed under the class, or null. */
    public synchronized <T> T getMessage(Class<T> messageClass) {
        List<Object> list = messages.get(messageClass);
        return list == null || list.isEmpty() ? null : messageClass.cast(list.get(0));
    }

    /** A new list of the messages filed under the class; empty when there are none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getMessages(Class<T> messageClass) {
        List<Object> list = messages.get(messageClass);
        return list == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) list);
    }

    /** Every message, in the order of their classes' first addition. */
    @SuppressWarnings("unchecked")
    public synchronized Collection<MLSMessage> getAllMessages() {
        List<MLSMessage> all = new ArrayList<MLSMessage>();
        for (List<Object> list : messages.values()) {
            all.addAll((List<MLSMessage>) (List<?>) list);
        }
        return all;
    }

    /** Removes the first message filed under the class. */
    public synchronized void consumeMessage(Class<?> messageClass) {
        List<Object> list = messages.get(messageClass);
        if (list != null && !list.isEmpty()) {
            list.remove(0);
            if (list.isEmpty()) {
                messages.remove(messageClass);
            }
        }
    }

    /** Removes every message filed under the class. */
    public synchronized void consumeMessages(Class<?> messageClass) {
        messages.remove(messageClass);
    }

    public synchronized <T> T getAndConsumeMessage(Class<T> messageClass) {
        T message = getMessage(messageClass);
        consumeMessage(messageClass);
        return message;
    }

    public synchronized <T> List<T> getAndConsumeMessages(Class<T> messageClass) {
        List<T> list = getMessages(messageClass);
        consumeMessages(messageClass);
        return list;
    }

    public synchronized Collection<MLSMessage> getAndConsumeAllMessages() {
        Collection<MLSMessage> all = getAllMessages();
        messages.clear();
        return all;
    }

    @Override
    public synchronized String toString() {
        return "MessageContainerDO" + getAllMessages();
    }
}
