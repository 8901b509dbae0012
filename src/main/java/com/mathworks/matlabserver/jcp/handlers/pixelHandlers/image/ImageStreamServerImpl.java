/*
 * Publishes images from an ImageStreamHandler to a client partner on a channel: a full image
 * first, then only pixel differences, paced by the client's "ready" replies. markDirty and
 * incoming ready, getFullUpdate and error messages each queue a task on a shared two-thread daemon
 * pool. Each task runs under lock, so the cached image and the dirty and clientReady flags change
 * one task at a time. A diff goes out only while the client is ready; any send with changes clears
 * clientReady, and the client's next "ready" sets it again. pendingRunnables counts queued tasks
 * so flushPending can wait for them.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server side implementation of ImageStreamServer, using MessageService to communicate with a client side partner.
 */
public class ImageStreamServerImpl implements ImageStreamServer, Subscriber {

    private MessageService messageService;
    private ImageStreamHandler handler;
    private final String channel;
    /**
     * Starts true so the first send reads a fresh image from the handler.
     */
    private boolean dirty = true;
    private boolean clientReady = false;
    private BufferedImage image;
    /**
     * Set by start and cleared by stop; while false, sendFullUpdate and sendDiffIfDirtyAndReady
     * publish nothing.
     */
    private boolean serverReady = false;

    /**
     * Static, so every server instance shares these two threads; being daemons, they do not keep
     * the JVM alive.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("image stream");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Object lock = new Object();

    /**
     * Number of submitted runnables that have not finished yet; flushPending waits for it to reach zero.
     */
    private AtomicInteger pendingRunnables = new AtomicInteger(0);

    public ImageStreamServerImpl(String channel, ImageStreamHandler handler) {
        this(channel, handler, MessageServiceFactory.getMessageService());
    }

    public ImageStreamServerImpl(String channel, ImageStreamHandler handler, MessageService messageService) {
        this.channel = channel;
        this.handler = handler;
        this.messageService = messageService;
    }

    public void markDirty() {
        // Counting before execute keeps flushPending from seeing zero while this task waits in the
        // queue.
        pendingRunnables.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    dirty = true;
                    sendDiffIfDirtyAndReady();
                }
                pendingRunnables.decrementAndGet();
            }
        });
    }

    @Override
    public void start() {
        serverReady = true;
        messageService.subscribe(channel + "/*", this);
        messageService.publish(channel + "/ready", "");
    }

    @Override
    public void stop() {
        serverReady = false;
        messageService.unsubscribe(channel + "/*", this);
    }

    @Override
    public BufferedImage getImage() {
        // The handler's live image comes first; if the handler throws, the image cached by the
        // last send is returned.
        try {
            return handler.getImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        if (message.getChannel().endsWith("ready")) {
            clientReady();
        } else if (message.getChannel().endsWith("getFullUpdate")) {
            sendFullUpdate();
        } else if (message.getChannel().endsWith("error")) {
            sendFullUpdate();
        }
    }

    private void clientReady() {
        pendingRunnables.incrementAndGet();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    setClientReady(true);
                    sendDiffIfDirtyAndReady();
                }
                pendingRunnables.decrementAndGet();
            }
        });
    }

    private void sendFullUpdate() {
        if (!serverReady) {
            return;
        }
        pendingRunnables.incrementAndGet();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    BufferedImage oldImage = null;
                    try {
                        // Only a dirty stream asks the handler again, and otherwise the cached
                        // image is resent. If getImage throws, dirty is set back for a later retry
                        // and oldImage stays null, so nothing is published.
                        if (dirty && handler != null) {
                            image = handler.getImage();
                            dirty = false;
                        }
                        oldImage = image;
                    } catch (Exception e) {
                        dirty = true;
                    }
                    if (oldImage != null) {
                        messageService.publish(channel + "/fullUpdate", new StreamBufferedImage(oldImage));
                    }
                }
                pendingRunnables.decrementAndGet();
            }
        });
    }

    /**
     * Called only from pool tasks that already hold lock, and re-entering the same monitor is
     * allowed.
     */
    private void sendDiffIfDirtyAndReady() {
        Collection<java.util.Map<String, Object>> diffs = null;
        BufferedImage newImage = null;
        synchronized (lock) {
            if (!serverReady) {
                return;
            }
            if (isClientReady()) {
                try {
                    if (dirty && handler != null) {
                        newImage = handler.getImage();
                        // A diff needs a cached image of the same type, width and height. For
                        // example, a cached 640x480 image and a new 800x600 image leave diffs
                        // null, so the new image goes out below as a fullUpdate and the client is
                        // marked not ready. A null new image publishes nothing.
                        if (image == null || newImage == null
                                || !(image.getType() == newImage.getType()
                                && image.getWidth() == newImage.getWidth()
                                && image.getHeight() == newImage.getHeight())) {
                            setClientReady(false);
                        } else {
                            diffs = ImageDifferencer.computeImageDifferences(image, newImage);
                            // An unchanged frame gives zero diffs, leaves the client ready and
                            // publishes nothing.
                            setClientReady(diffs.size() == 0);
                        }
                        image = newImage;
                        dirty = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dirty = true;
                }
            } else {
                return;
            }
        }
        if (diffs != null && diffs.size() > 0) {
            for (Map<String, Object> diff : diffs) {
                // Each diff image is wrapped in StreamBufferedImage, the form the client unwraps.
                diff.put("image", new StreamBufferedImage((BufferedImage) diff.get("image")));
            }
            messageService.publish(channel + "/diff", diffs);
        } else if (newImage != null && diffs == null) {
            messageService.publish(channel + "/fullUpdate", new StreamBufferedImage(newImage));
        }
    }

    /**
     * Every call is reported to the handler, even when the value is unchanged; handler must be
     * non-null here.
     */
    protected void setClientReady(boolean clientReady) {
        this.clientReady = clientReady;
        if (clientReady) {
            handler.clientStateChange(ImageStreamClient.State.READY);
        } else {
            handler.clientStateChange(ImageStreamClient.State.NOT_READY);
        }
    }

    public boolean isClientReady() {
        return clientReady;
    }

    /**
     * Polls every 10 ms until every counted task has finished; an interrupt is printed and polling
     * goes on.
     */
    void flushPending() {
        while (pendingRunnables.get() > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
