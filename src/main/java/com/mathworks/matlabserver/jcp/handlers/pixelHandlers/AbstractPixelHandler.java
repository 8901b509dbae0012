package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.AbstractComponentHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClient;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamServerImpl;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse.MouseStream;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse.MouseStreamHandler;
import com.mathworks.matlabserver.jcp.utils.ImageUtils;
import com.mathworks.matlabserver.jcp.utils.MouseUtils;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

/* <b>PeerNode Type:</b> "StreamCanvas" <br><br>
 *
 * <b>PeerNode Properties:</b><br>
 *
 * Name            Type
 * imageStream     ImageStreamClient (its channel carries the component's pixels)
 * mouseStream     MouseStream (its channel carries the client's mouse events)
 *
 * The component is sent as pixels: a full image first, then the differences after each repaint
 * that a subclass reports through imageUpdated(). Mouse events from the client are replayed on the
 * component.
 */
public abstract class AbstractPixelHandler extends AbstractComponentHandler implements ImageStreamHandler, MouseStreamHandler {

    private static final AtomicInteger streamCount = new AtomicInteger();

    private ImageStreamServerImpl imageStream;
    private MouseStream mouseStream;

    @Override
    public String getType() {
        return "StreamCanvas";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        // The streams are properties of the node, so they exist before the node is made.
        String channel = "/jcp/stream/" + streamCount.incrementAndGet();
        imageStream = new ImageStreamServerImpl(channel + "/image", this);
        mouseStream = new MouseStream(channel + "/mouse");
        mouseStream.setMouseStreamListener(this);
        super.handle(parentHandler, component, parentNode);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        props.put("imageStream", imageStream);
        props.put("mouseStream", mouseStream);
        return props;
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        addRepaintListener();
        // Without a message service nothing can be streamed.
        if (MessageServiceFactory.getMessageService() != null) {
            imageStream.start();
            mouseStream.start();
        }
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        removeRepaintListener();
        if (MessageServiceFactory.getMessageService() != null) {
            imageStream.stop();
            mouseStream.stop();
        }
    }

    /**
     * Starts watching the component for changes of its pixels, each reported through imageUpdated.
     */
    protected abstract void addRepaintListener();

    protected abstract void removeRepaintListener();

    /**
     * The component's pixels changed: the stream sends them once the client is ready.
     */
    protected void imageUpdated() {
        imageStream.markDirty();
    }

    /**
     * Paints the component into a new image on the event dispatch thread, then lets the subclass
     * change or replace it (off the event dispatch thread when called from the stream).
     */
    @Override
    public BufferedImage getImage() {
        final BufferedImage[] image = new BufferedImage[1];
        Runnable paint = new Runnable() {
            @Override
            public void run() {
                image[0] = ImageUtils.getImageFromComponent(component);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            paint.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(paint);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while painting the component", e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        return getComponentImage(image[0]);
    }

    /**
     * Subclasses that draw the component themselves paint into, or replace, the given image.
     */
    protected BufferedImage getComponentImage(BufferedImage image) {
        return image;
    }

    @Override
    public void clientStateChange(ImageStreamClient.State state) {
    }

    //
    // Mouse events from the client, in MouseStream bit flags, replayed as AWT mouse events
    //

    @Override
    public void mousePressed(int x, int y, int modifiers, int buttons, int clickCount) {
        MouseUtils.pressed(component, x, y, toModifierMask(modifiers), toButtonMask(buttons), clickCount);
    }

    @Override
    public void mouseReleased(int x, int y, int modifiers, int buttons, int clickCount) {
        MouseUtils.released(component, x, y, toModifierMask(modifiers), toButtonMask(buttons), clickCount);
    }

    @Override
    public void mouseClicked(int x, int y, int modifiers, int buttons, int clickCount) {
        MouseUtils.clicked(component, x, y, toModifierMask(modifiers), toButtonMask(buttons), clickCount);
    }

    @Override
    public void mouseMoved(int x, int y, int modifiers) {
        MouseUtils.moved(component, x, y, toModifierMask(modifiers));
    }

    @Override
    public void mouseScrolled(int x, int y, int zoom) {
        MouseUtils.scrolled(component, x, y, zoom);
    }

    @Override
    public void mouseDragged(int x, int y, int modifiers, int buttons) {
        MouseUtils.dragged(component, x, y, toModifierMask(modifiers), toButtonMask(buttons));
    }

    @Override
    public Map getCursor() {
        return MouseUtils.getCursor(component);
    }

    static int toButtonMask(int buttons) {
        int mask = 0;
        if ((buttons & MouseStream.LEFT_BUTTON) != 0) {
            mask |= InputEvent.BUTTON1_DOWN_MASK;
        }
        if ((buttons & MouseStream.MIDDLE_BUTTON) != 0) {
            mask |= InputEvent.BUTTON2_DOWN_MASK;
        }
        if ((buttons & MouseStream.RIGHT_BUTTON) != 0) {
            mask |= InputEvent.BUTTON3_DOWN_MASK;
        }
        return mask;
    }

    static int toModifierMask(int modifiers) {
        int mask = 0;
        if ((modifiers & MouseStream.SHIFT_KEY) != 0) {
            mask |= InputEvent.SHIFT_DOWN_MASK;
        }
        if ((modifiers & MouseStream.CTRL_KEY) != 0) {
            mask |= InputEvent.CTRL_DOWN_MASK;
        }
        if ((modifiers & MouseStream.ALT_KEY) != 0) {
            mask |= InputEvent.ALT_DOWN_MASK;
        }
        if ((modifiers & MouseStream.META_KEY) != 0) {
            mask |= InputEvent.META_DOWN_MASK;
        }
        return mask;
    }
}
