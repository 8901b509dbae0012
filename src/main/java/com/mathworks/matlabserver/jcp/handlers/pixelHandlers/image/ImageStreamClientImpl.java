/*
 * Keeps a local copy of an image published on a channel and keeps it current from full images and
 * batches of differences sent by a server partner. start subscribes to every sub-channel and then
 * asks for a full update. handle replaces the image on "fullUpdate" and patches it on "diff",
 * answering each with "ready" so the partner may send more. The lock keeps image swaps and
 * getImage readers from overlapping.
 */
package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image;

import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.peermodel.synchronizer.utils.ImageDifferencer;

import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Map;

/**
 * Client side implementation of ImageStreamClient, using MessageService to communicate with a server side partner.
 */
public class ImageStreamClientImpl implements ImageStreamClient, Subscriber {

    private MessageService messageService;
    private final String channel;
    private BufferedImage image;

    /*
     * This is a guard for access to image
     * this is because if lots of diffs come in sequence,
     * that needs to be applied synchronously on image
     */
    private final Object lock = new Object();

    public ImageStreamClientImpl(String channel) {
        this(channel, MessageServiceFactory.getMessageService());
    }

    public ImageStreamClientImpl(String channel, MessageService messageService) {
        this.channel = channel;
        this.messageService = messageService;
    }

    public void start() {
        // Subscribing before the request lets the reply to getFullUpdate reach this subscriber.
        messageService.subscribe(channel + "/*", this);
        messageService.publish(channel + "/getFullUpdate", "");
    }

    public void stop() {
        messageService.unsubscribe(channel + "/*", this);
    }

    @Override
    public BufferedImage getImage() {
        synchronized (lock) {
            return image;
        }
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public void handle(Message message) {
        if (message.getChannel().endsWith("fullUpdate")) {
            synchronized (lock) {
                // The payload must be a StreamBufferedImage wrapper; any other type raises
                // ClassCastException.
                image = ((StreamBufferedImage) message.getData()).getImage();
            }
            messageService.publish(channel + "/ready", "");
        } else if (message.getChannel().endsWith("diff")) {
            BufferedImage newImage = null;
            synchronized (lock) {
                if (image != null) {
                    // Each diff arrives with its "image" entry wrapped, so it is unwrapped in
                    // place before ImageDifferencer applies the whole batch to the current image.
                    Collection<Map<String, Object>> diffs = (Collection) message.getData();
                    for (Map<String, Object> diff : diffs) {
                        diff.put("image", ((StreamBufferedImage) diff.get("image")).getImage());
                    }
                    newImage = ImageDifferencer.applyImageDifferences(image, diffs);
                    image = newImage;
                }
            }
            // newImage is still null when no full image has arrived yet, so "error" is published,
            // which the server answers with a full update, and then the diff is rejected.
            if (newImage == null) {
                messageService.publish(channel + "/error", "");
                throw new IllegalStateException("No image available to apply diff to");
            } else {
                messageService.publish(channel + "/ready", "");
            }
        } else if (message.getChannel().endsWith("ready")) {
            messageService.publish(channel + "/ready", "");
        }
    }
}
