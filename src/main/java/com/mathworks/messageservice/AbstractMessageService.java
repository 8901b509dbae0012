/*
 * Base for message services: keeps a map from channel patterns to subscriber lists, guarded by a
 * read-write lock, and supplies the pattern match that decides which subscribers get a message.
 * Subscribe and unsubscribe change the map only while holding the write lock.
 */
package com.mathworks.messageservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractMessageService {

    /**
     * Pattern to subscribers in subscription order; the same subscriber added twice is stored
     * twice, and a pattern whose list becomes empty is removed.
     */
    protected final Map<String, List<Subscriber>> subscriptions = new HashMap<String, List<Subscriber>>();
    protected final ReadWriteLock subscriptionLock = new ReentrantReadWriteLock();

    public void subscribe(String subChannel, Subscriber subscriber) {
        if (!MessageUtils.isChannelValid(subChannel))
            throw new IllegalArgumentException("Invalid channel");
        // The write lock makes the check and the creation of a channel's list one step, so two
        // first subscribers to a channel cannot each create a list and lose one of them.
        Lock l = this.subscriptionLock.writeLock();
        l.lock();
        try {
            if (!subscriptions.containsKey(subChannel)) {
                List<Subscriber> newSubscriberList = new ArrayList<Subscriber>();
                newSubscriberList.add(subscriber);
                subscriptions.put(subChannel, newSubscriberList);
            } else {
                subscriptions.get(subChannel).add(subscriber);
            }
        } finally {
            l.unlock();
        }
    }

    public void unsubscribe(String subChannel, Subscriber subscriber) {
        Lock l = this.subscriptionLock.writeLock();
        l.lock();
        try {
            if (!subscriptions.containsKey(subChannel)) {
                throw new IllegalArgumentException("Channel does not exist");
            } else if (!subscriptions.get(subChannel).contains(subscriber)) {
                throw new IllegalArgumentException("Subscriber does not exist");
            } else {
                // Removes a single occurrence, so a subscriber added twice to the same channel
                // keeps one entry.
                subscriptions.get(subChannel).remove(subscriber);
                if (subscriptions.get(subChannel).isEmpty()) {
                    subscriptions.remove(subChannel);
                }
            }
        } finally {
            l.unlock();
        }
    }

    protected boolean doesSubscriptionChannelMatchMessage(String subChannel, Message message) {
        boolean result = true;
        String[] messageChannelArray = StringUtils.split(message.getChannel(), "/");
        String[] subChannelArray = StringUtils.split(subChannel, "/");
        // A message with fewer segments than the pattern never matches, even when the pattern ends
        // in "**".
        if (messageChannelArray.length >= subChannelArray.length) {
            int i = 0;
            final int lastSubChannelArrayPath = subChannelArray.length-1;
            for (; i < lastSubChannelArrayPath; i++) {
                if (!subChannelArray[i].equals(messageChannelArray[i])) {
                    result = false;
                    break;
                }
            }
            // The last entry must match (or be a *) with both paths of equal length,
            // unless it is a **, which allows any remaining length
            final boolean isSameLengthAsSubChannelArray = messageChannelArray.length == subChannelArray.length;
            final boolean isWildCard = subChannelArray[lastSubChannelArrayPath].equals("*");
            final boolean isDoubleWildcard = subChannelArray[lastSubChannelArrayPath].equals("**");
            // Indexing the message here stays in bounds because the branch already ensured the
            // message has at least as many segments.
            final boolean isAllowed = subChannelArray[lastSubChannelArrayPath].equals(messageChannelArray[lastSubChannelArrayPath]);
            if (!isDoubleWildcard && !(isSameLengthAsSubChannelArray && (isAllowed || isWildCard))) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
