package com.mathworks.messageservice;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageServiceLoopback extends AbstractMessageService implements MessageService {
    private static final Logger logger = Logger.getLogger(MessageServiceLoopback.class.getName());

    /**
     * A single daemon thread, so delayed messages fire one at a time and this thread does not keep
     * the JVM running.
     */
    private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("message service loopback");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The receiving service; while it is null, doPublish drops messages, and it is read at
     * delivery time, not at publish time.
     */
    private MessageService messageService;

    /**
     * Zero or negative means publish delivers synchronously; changing it leaves messages that are
     * already scheduled untouched.
     */
    private int delayMs;

    private Deque<PendingMessage> pendingMessageTasks = new ArrayDeque<PendingMessage>();

    @Override
    public void handleMessage(Message message) {

        List<Subscriber> subscribers = new ArrayList<Subscriber>();

        // Subscribers are copied under the read lock and called after it is released; a subscriber
        // listed under two matching channels is added twice and handles the message twice.
        Lock l = subscriptionLock.readLock();
        l.lock();
        try {
            for (String channel : subscriptions.keySet()) {
                if (doesSubscriptionChannelMatchMessage(channel, message)) {
                    subscribers.addAll(subscriptions.get(channel));
                }
            }
        } finally {
            l.unlock();
        }

        for (Subscriber subscriber : subscribers) {
            try {
                // A failing handler is only logged, so the remaining subscribers still get the
                // message.
                subscriber.handle(message);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Error in subscription handler", e);

            }
        }
    }

    @Override
    public void publish(final String channel, final Object data) {
        if (delayMs > 0) {
            final PendingMessage message = new PendingMessage();
            message.runnable = new Runnable() {
                @Override
                public void run() {
                    // Removing its own entry first keeps flush and deliverNext from picking up a
                    // message the timer is already delivering.
                    synchronized (pendingMessageTasks) {
                        pendingMessageTasks.remove(message);
                    }
                    doPublish(channel, data);
                }
            };
            synchronized (pendingMessageTasks) {
                // Scheduling and addLast share one lock, so a timer that fires at once blocks on
                // the deque until the entry exists and can be removed, and future is set before
                // flush can pop it.
                message.future = service.schedule(message.runnable, delayMs, TimeUnit.MILLISECONDS);
                // addLast keeps publish order, so flush and deliverNext deliver the oldest first.
                pendingMessageTasks.addLast(message);
            }
        } else {
            doPublish(channel, data);
        }
    }

    /**
     * Wraps the channel and data in an anonymous Message and passes it to the receiving service.
     */
    private void doPublish(final String channel, final Object data) {
        if (messageService != null) {
            messageService.handleMessage(new Message() {
                @Override
                public String getChannel() {
                    return channel;
                }

                @Override
                public Object getData() {
                    return data;
                }
            });
        }
    }

    public void setMessageService(MessageService messageService) {
        this.messageService = messageService;
    }

    public void setDelay(int ms) {
        this.delayMs = ms;
    }

    /**
     * Returns null once the deque is empty, which ends the flush loop.
     */
    private PendingMessage popPending() {
        synchronized (pendingMessageTasks) {
            return pendingMessageTasks.pollFirst();
        }
    }

    /**
     * Runs on the calling thread; with a delay of 100 ms, publishing A then B and calling flush
     * after 50 ms delivers A then B here, before either timer fires.
     */
    public void flush() {
        PendingMessage message;
        while ((message = popPending()) != null) {
            // Cancel the timer before running here so the scheduler does not deliver the same
            // message again; a task the scheduler has already started delivers it itself.
            if (message.future.cancel(false)) {
                message.runnable.run();
            }
        }
    }

    /**
     * Pops only the oldest entry; if its timer has already started, this call delivers nothing
     * itself and the scheduler thread delivers that message.
     */
    public void deliverNext() {
        PendingMessage message = popPending();
        if (message != null && message.future.cancel(false)) {
            message.runnable.run();
        }
    }

    /**
     * Pairs the timer with its delivery code so flush can cancel one and run the other.
     */
    private class PendingMessage {
        public ScheduledFuture future;
        public Runnable runnable;
    }
}
