package com.mathworks.matlabserver.webappcommon.comet;

import java.lang.reflect.Field;

import org.cometd.server.BayeuxServerImpl;
import org.cometd.server.ServerSessionImpl;
import org.cometd.server.transport.HttpTransport;
import org.eclipse.jetty.util.ArrayQueue;

/**
 * Makes private ServerSessionImpl fields accessible so that the session timeout handling can be customized.
 * 
 */
public class TimeoutServerSession extends ServerSessionImpl
{
    private final ArrayQueue queue;
    private long now;
    private boolean pairingKeyTransport = false;
    private final String pairingKeyLabel = "PairingKey";

    /**
     * The three-argument superclass constructor is deprecated; this suppresses that warning.
     */
    @SuppressWarnings("deprecation")
    protected TimeoutServerSession(BayeuxServerImpl impl, long now)
    {
        // The superclass sets up its private fields here, so the reflective reads and writes below
        // must come after it.
        super(impl, null, null);

        this.now = now;
        // The superclass's private queue, read by reflection. The timeout methods below lock on it
        // while they change the timestamps.
        queue = (ArrayQueue) getFieldValue("_queue");

        HttpTransport currentTransport = (HttpTransport) impl.getCurrentTransport();
        if (currentTransport != null) {
            /**
             * Associate the initial timeout with the current transport.
             */
            setField("_intervalTimestamp", now + currentTransport.getMaxInterval());

            String transportName = currentTransport.getClass().getName();
            // A substring match on the transport's class name, so any transport class whose name
            // contains "PairingKey" counts.
            pairingKeyTransport = transportName.contains(pairingKeyLabel);
        }
    }

    public boolean isPairingKeyTransport()
    {
        return pairingKeyTransport;
    }

    /**
     * Sets the "current" time, or the timestamp used by the timer to measure the passage of time.
     * 
     * @param now
     *            the current system time
     */
    public void setNow(long now)
    {

        this.now = now;

    }

    /**
     * Ensures this TimeoutServerSession uses the current time when evaluating timeout conditions.
     */
    @Override
    protected void sweep(long timestamp)
    {
        // Ignores the given timestamp and sweeps against the time last passed to setNow, so
        // timeouts follow that clock.
        super.sweep(now);
    }

    /**
     * Removes the active timeout associated with this TimeoutServerSession.
     */
    public void cancelIntervalTimeout()
    {
        synchronized (queue) {
            setField("_connectTimestamp", now);
            // Sets the interval timestamp to 0, which takes the pending interval timeout off the
            // session.
            setField("_intervalTimestamp", 0);
        }
    }

    /**
     * Configure when this session should timeout.
     * 
     * @param duration
     *            the number of milliseconds this session should remain active
     */
    public void startIntervalTimeout(long duration)
    {
        long interval = calculateInterval(duration);
        synchronized (queue) {
            // Example: now=5000 and a connect timestamp of 2000 give a last connect of 3000.
            setField("_lastConnect", now - (Long) getFieldValue("_connectTimestamp"));
            // Example: now=5000, interval=3000 and a max interval of 10000 give 18000.
            setField("_intervalTimestamp", now + interval + (Long) getFieldValue("_maxInterval"));
        }
    }

    /**
     * Sets the named field to the given value.
     * 
     * @param name
     *            the field name
     * @param value
     *            the new field value
     */
    private void setField(String name, Object value)
    {
        try {
            // Looks the field up on ServerSessionImpl, because getDeclaredField does not search
            // superclasses. Failures are only printed, so the field keeps its old value.
            Field field = ServerSessionImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the value of the named field.
     * 
     * @param name
     *            the field name
     * @return the value of the named field
     */
    private Object getFieldValue(String name)
    {
        Object value = null;
        try {
            Field field = ServerSessionImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            value = field.get(this);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return value;
    }

}
