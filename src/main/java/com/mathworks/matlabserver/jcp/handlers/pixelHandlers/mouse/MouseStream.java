package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse;

import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * This class handles a MouseEvent stream, converting mouse related events into
 * a simpler form to process on a java side.
 * <p>
 * set the message channel and attach a MouseStreamHandler to handle the
 * outgoing mouse event data and respond to the incoming events.
 */
public class MouseStream implements Subscriber {
    /**
     * State values for the press, release and move state machine.
     */
    public static final int HOVERING = 1;
    public static final int CLICKING = 2;
    public static final int DOUBLE_CLICKING = 3;
    public static final int POSSIBLE_DOUBLE_CLICK = 4;
    public static final int MOVING = 5;
    public static final int DRAGGING = 6;

    /**
     * Buttons and keys are bit flags combined with |, e.g. left plus right gives 1 | 4 = 5.
     */
    public static final int NO_BUTTON = 0;
    public static final int LEFT_BUTTON = 1 ;
    public static final int MIDDLE_BUTTON = 2;
    public static final int RIGHT_BUTTON = 4;

    public static final int NO_KEY = 0;
    public static final int SHIFT_KEY = 1;
    public static final int CTRL_KEY = 2;
    public static final int ALT_KEY = 4;
    public static final int META_KEY = 8;  // Command key on Mac

    // A lot of 'clicks' have a small amount of movement.
    // Clicks are harder if you have to remain perfectly still to get a click.
    private static final int CLICK_TOLERANCE = 3;
    /**
     * Delays are in milliseconds. Moves in MOVING and drags in DRAGGING do not restart the
     * timeout. MOVING ends 300 ms after it was entered, and a drag is released 60 s after it
     * began.
     */
    private static final int DOUBLE_CLICK_TIMEOUT = 300;
    private static final int DRAGGING_TIMEOUT = 60000;
    private static final int MOVING_TIMEOUT = 300;

    private String channel;
    private MessageService messageService;
    private MouseStreamHandler handler = null;

    /**
     * Starts as HOVERING (1).
     */
    private int state = 1;

    private int buttons = 0;
    private int lastButtons = 0;
    private int modifiers = 0;

    private java.awt.Point location = null;
    private java.awt.Point lastLocation = null;
    /**
     * At most one timeout is pending, because changeState cancels it before scheduling another.
     */
    private ScheduledFuture<?> pendingTimeout = null;

    /*
     * Single daemon thread that runs the scheduled state timeouts; when a
     * timeout elapses without being cleared, timeout() is called.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        // timeout() runs on this thread, not on the thread calling handle().
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("mouse stream");
            thread.setDaemon(true);
            return thread;
        }
    });


    public MouseStream(String channel) {
        this(channel, MessageServiceFactory.getMessageService());
    }

    public MouseStream(String channel, MessageService messageService) {
        this.channel = channel;
        this.messageService = messageService;
    }

    public void start() {
        messageService.subscribe(channel + "/*", this);
    }

    public void stop() {
        messageService.unsubscribe(channel + "/*", this);
    }


    public void setMouseStreamListener(MouseStreamHandler handler) {
        this.handler = handler;
    }

    public String getChannel() {
        return this.channel;
    }

    public Map<String, Object> getCursor() {
        // Requires a handler to be set.
        return handler.getCursor();
    }

    public synchronized void handle(Message message) {
        // x, y and the optional zoom must be Doubles and are floored, e.g. 10.7 gives 10 and -0.5
        // gives -1. A missing x or y ends in an exception.
        Map data = (Map) message.getData();
        int zoomData = 0;
        int x = (int) Math.floor((Double) data.get("x"));
        int y = (int) Math.floor((Double) data.get("y"));
        Point location = new java.awt.Point(x, y);
        if (data.containsKey("zoom")) {
            zoomData = (int) Math.floor((Double) data.get("zoom"));
        }
        // The buttons and modifiers maps are optional. A flag counts only when its value equals
        // Boolean true.
        int newButtons = 0;
        if (((Map) message.getData()).get("buttons") != null) {
            Map buttonsData = (Map) data.get("buttons");
            if (buttonsData.get("left") != null && buttonsData.get("left").equals(true)) {
                newButtons |= LEFT_BUTTON;
            }
            if (buttonsData.get("middle") != null && buttonsData.get("middle").equals(true)) {
                newButtons |= MIDDLE_BUTTON;
            }
            if (buttonsData.get("right") != null && buttonsData.get("right").equals(true)) {
                newButtons |= RIGHT_BUTTON;
            }
        }
        int newModifiers = 0;
        if (((Map) message.getData()).get("modifiers") != null) {
            Map modifiersData = (Map) data.get("modifiers");
            if (modifiersData.get("altKey") != null && modifiersData.get("altKey").equals(true)) {
                newModifiers |= ALT_KEY;
            }
            if (modifiersData.get("ctrlKey") != null && modifiersData.get("ctrlKey").equals(true)) {
                newModifiers |= CTRL_KEY;
            }
            if (modifiersData.get("shiftKey") != null && modifiersData.get("shiftKey").equals(true)) {
                newModifiers |= SHIFT_KEY;
            }
            if (modifiersData.get("metaKey") != null && modifiersData.get("metaKey").equals(true)) {
                newModifiers |= META_KEY;
            }
        }
        if (message.getChannel().endsWith("pressed")) {
            // A press adds the reported buttons to those already held, e.g. left held (1) plus
            // right pressed (4) gives 5. pressed() calls setButtons again, so lastButtons ends
            // equal to buttons.
            newButtons = buttons | newButtons;
            setButtons(newButtons);
            pressed(location, newModifiers, newButtons);
        } else if (message.getChannel().endsWith("released")) {
            // A single held button clears to NO_BUTTON. Otherwise the reported buttons are
            // switched with XOR, e.g. 5 ^ 4 = 1. A reported button that was not held is switched
            // on.
            if (buttons == LEFT_BUTTON || buttons == MIDDLE_BUTTON || buttons == RIGHT_BUTTON) {
                newButtons = NO_BUTTON;
            } else {
                newButtons = buttons ^ newButtons;
            }
            // released() stores the remaining buttons, so lastButtons keeps the set held before
            // the release. emitReleased and emitClicked report that set.
            released(location, newModifiers, newButtons);
        } else if (message.getChannel().endsWith("moved")) {
            moved(location, newModifiers, newButtons);
        } else if (message.getChannel().endsWith("scroll")) {
            scroll(location, zoomData);
        }

        // Every message, including one on an unmatched channel, is answered with "/ready". It
        // carries the cursor only when a handler is set.
        Map<String, Object> response = new HashMap<String, Object>();
        if (handler != null) {
            response.put("cursor", handler.getCursor());
        }
        messageService.publish(getChannel() + "/ready", response);
    }


    /** Just emit mouse wheel with zoom values */
    public synchronized void scroll(java.awt.Point newLocation, int zoom) {
        setLocation(newLocation);
        this.emitScrolled(zoom);
    }


    /**
     * Using finite states to manage emitting mouse events.
     * A press moves to Clicking, or to Double Clicking when it comes while a
     * double click is still possible. A release after Clicking waits for a
     * possible double click; a release after Dragging goes back to Moving.
     * Moving beyond the click tolerance while clicking starts a drag.
     * Possible Double Click, Moving and Dragging fall back to Hovering on timeout.
     */

    public synchronized void pressed(java.awt.Point newLocation, int newModifiers, int newButtons) {
        setLocation(newLocation);
        this.modifiers = newModifiers;
        setButtons(newButtons);

        // Only a press while a double click is possible reports a click count of 2. A second
        // button pressed while CLICKING stays in CLICKING.
        int clickCount = 1;
        switch (state) {
            case HOVERING:
                changeState(CLICKING);
                break;
            case CLICKING:
                break;
            case DOUBLE_CLICKING:
                changeState(CLICKING);
                break;
            case POSSIBLE_DOUBLE_CLICK:
                clickCount = 2;
                changeState(DOUBLE_CLICKING);
                break;
            case MOVING:
                changeState(CLICKING);
                break;
            case DRAGGING:
                changeState(CLICKING);
                break;
        }
        emitPressed(clickCount);
    }

    /**
     * In MOVING a release emits nothing. HOVERING and POSSIBLE_DOUBLE_CLICK emit a single release.
     */
    public synchronized void released(java.awt.Point newLocation, int newModifiers, int newButtons) {
        setLocation(newLocation);
        this.modifiers = newModifiers;
        setButtons(newButtons);
        switch (state) {
            case HOVERING:
            case POSSIBLE_DOUBLE_CLICK:
                emitReleased(1);
                changeState(HOVERING);
                break;
            case CLICKING:
                emitReleased(1);
                emitClicked(1);
                // While another button is still held, the state stays CLICKING, so the next
                // release clicks again.
                if (buttons == NO_BUTTON) {
                    changeState(POSSIBLE_DOUBLE_CLICK);
                }
                break;
            case DOUBLE_CLICKING:
                //  should always be 2 click count here
                emitReleased(2);
                emitClicked(2);
                if (buttons == NO_BUTTON) {
                    changeState(HOVERING);
                }
                break;
            case MOVING:
                break;
            case DRAGGING:
                emitReleased(1);
                changeState(MOVING);
                break;
        }
    }

    public synchronized void moved(java.awt.Point newLocation, int newModifiers, int newButtons) {
        setLocation(newLocation);
        this.modifiers = newModifiers;
        setButtons(newButtons);
        switch (state) {
            case HOVERING:
                changeState(MOVING);  // Start of movement
                emitMoved();
                break;
            case CLICKING:
            case DOUBLE_CLICKING:
                // Moving beyond the click tolerance starts a drag
                if (locationChangedBy(CLICK_TOLERANCE)) {
                    changeState(DRAGGING);
                    emitDragged();
                } else {
                    // Small moves are ignored to reduce jitter
                    location = lastLocation;
                }
                break;
            case POSSIBLE_DOUBLE_CLICK:
                // Moving beyond the click tolerance ends the possible double click
                if (locationChangedBy(CLICK_TOLERANCE)) {
                    changeState(MOVING);
                    emitMoved();
                } else {
                    // Small moves are ignored to reduce jitter
                    location = lastLocation;
                }
                break;
            case MOVING:
                emitMoved();
                // A button held while MOVING emits a press with click count 1 and enters DRAGGING,
                // which schedules the 60 s timeout.
                if (buttons > 0) {
                    // A button held while moving starts a drag
                    emitPressed(1);
                    changeState(DRAGGING);
                }
                break;
            case DRAGGING:
                emitDragged();
                // A drag also ends when a move reports no buttons.
                if (buttons == NO_BUTTON) {
                    emitReleased(1);
                    changeState(MOVING);
                }
                break;
        }
    }

    /** Returns true if the current location points have moved more than the
     * supplied value. */
    private boolean locationChangedBy(int clickTolerance) {
        // Squared distances avoid a square root, and the comparison is strict. An offset of (3, 0)
        // gives 9 and stays within tolerance; (2, 3) gives 13 > 9. With no previous location, any
        // move counts.
        return lastLocation == null || Math.pow(location.getX() - lastLocation.getX(), 2) + Math.pow(location.getY() - lastLocation.getY(), 2) > Math.pow(clickTolerance, 2);
    }

    // On Timeout: processing the end of one of the mouse activities and
    // returns to waiting things out.
    private synchronized void timeout() {
        switch (state) {
            case HOVERING:
                break;
            case POSSIBLE_DOUBLE_CLICK:
                changeState(HOVERING);
                break;
            case MOVING:
                changeState(HOVERING);
                break;
            case DRAGGING:
                setButtons(NO_BUTTON);
                emitReleased(1);
                changeState(HOVERING);
                break;
        }


    }

    /**
     * Every call cancels the pending timeout, even when re-entering the same state, which restarts
     * that state's delay.
     */
    private void changeState(int newState) {
        state = newState;
        clearTimeout();

        switch (state) {
            case HOVERING:
                break;
            case CLICKING:
                break;
            case DOUBLE_CLICKING:
                break;
            case POSSIBLE_DOUBLE_CLICK:
                setTimeout(DOUBLE_CLICK_TIMEOUT);
                break;
            case MOVING:
                setTimeout(MOVING_TIMEOUT);
                break;
            case DRAGGING:
                setTimeout(DRAGGING_TIMEOUT);
                break;
        }
    }


    /**
     * The emitters require a handler and a location. Pressed and dragged report the current
     * buttons; released and clicked report lastButtons.
     */
    private void emitPressed(int clickCount) {
        handler.mousePressed(location.x, location.y, modifiers, buttons, clickCount);
    }

    private void emitReleased(int clickCount) {
        handler.mouseReleased(location.x, location.y, modifiers, lastButtons, clickCount);
    }

    private void emitClicked(int clickCount) {
        handler.mouseClicked(location.x, location.y, modifiers, lastButtons, clickCount);
    }

    private void emitDragged() {
        handler.mouseDragged(location.x, location.y, modifiers, buttons);
    }

    private void emitMoved() {
        handler.mouseMoved(location.x, location.y, modifiers);
    }

    private void emitScrolled(int zoom) {
        handler.mouseScrolled(location.x, location.y, zoom);
    }

    private void clearTimeout() {
        // cancel(false) lets a timeout that is already running finish.
        if (pendingTimeout != null && !pendingTimeout.isDone() && !pendingTimeout.isCancelled()) {
            pendingTimeout.cancel(false);
        }
    }

    // Schedules timeout() after the given delay.
    private void setTimeout(int ms) {
        pendingTimeout = executor.schedule(new Runnable() {
            public void run() {
                timeout();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    // Sets the buttons
    private void setButtons(int buttons) {
        // Each call shifts the previous value into lastButtons, so two calls in a row leave both
        // fields equal.
        lastButtons = this.buttons;
        this.buttons = buttons;
    }

    // Stores the new location and keeps the previous one in lastLocation.
    private void setLocation(Point location) {
        // Compares references. handle() always passes a new Point, so location moves into
        // lastLocation. Passing the object already in lastLocation changes nothing.
        if (this.lastLocation != location) {
            this.lastLocation = this.location;
            this.location = location;
        }
    }

    int getState() {
        return this.state;
    }

    // Enables setting of the state of the mouse for testing
    void setState(int state) {
        this.state = state;
    }

    int getButtons() {
        return this.buttons;
    }

    int getModifiers() {
        return this.modifiers;
    }
}
