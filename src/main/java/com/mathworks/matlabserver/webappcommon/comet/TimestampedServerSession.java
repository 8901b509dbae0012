package com.mathworks.matlabserver.webappcommon.comet;

import java.lang.reflect.Field;

import org.cometd.server.BayeuxServerImpl;
import org.cometd.server.ServerSessionImpl;
import org.cometd.server.transport.HttpTransport;
import org.eclipse.jetty.util.ArrayQueue;

/**
 * Server session whose timestamps are measured on the logical clock of
 * {@link BayeuxServerHack}.
 * <p>
 * The implementation here uses reflection for the private members of
 * {@link ServerSessionImpl}.
 * 
 */
public class TimestampedServerSession extends ServerSessionImpl
{
    /** Session queue, used as the lock for timestamp updates. */
    private final ArrayQueue queue;

    private long currentTime;

    private boolean pairingKey = false;
    /**
     * Constructor sets the initial interval timestamp on the logical clock.
     * 
     * @param currentTime the current time
     */
    protected TimestampedServerSession(BayeuxServerImpl bayeux, long currentTime)
    {
        super(bayeux, null, null);

        this.currentTime = currentTime;
        // The superclass's private queue is fetched once here and reused as the lock for every
        // timestamp update below.
        queue = (ArrayQueue)getFieldValue("_queue");

        // A current transport that is not an HttpTransport makes this cast throw. With no
        // transport, the interval timestamp is not set here and pairingKey stays false.
        HttpTransport transport = (HttpTransport)bayeux.getCurrentTransport();
        if (transport != null)
        {
            // Initial interval timeout, measured on the logical clock.
            setSessionField("_intervalTimestamp", (currentTime + transport.getMaxInterval()));
            // Pairing-key sessions are recognised only by "PairingKey" appearing in the transport
            // class name.
            pairingKey = transport.getClass().getName().contains("PairingKey");
        }
    }

    public boolean isPairingKey()
    {
        return pairingKey;
    }
    
    /**
     * Sets the current time.
     * @param currentTime the current time
     */
    public void setCurrentTime(long currentTime)
    {
        this.currentTime = currentTime;
    }

    /**
     * Overrides parent method to supply the current time.
     */
    @Override
    protected void sweep(long unusedNow)
    {
        // The wall-clock argument is ignored, so expiry follows the ticked clock.
        super.sweep(currentTime);
    }

    /**
     * Records the connect timestamp on the logical clock and clears the
     * interval timestamp.
     */
    public void cancelIntervalTimeout()
    {
        synchronized (queue)
        {
            setSessionField("_connectTimestamp", currentTime);
            setSessionField("_intervalTimestamp", 0);
        }
    }

    /**
     * Starts the interval timeout, measured on the logical clock.
     */
    public void startIntervalTimeout(long timeout)
    {
        long interval = calculateInterval(timeout);
        synchronized (queue)
        {
            // The connect duration is measured on the logical clock. Example: a connect at 1000
            // with the clock now at 1500 gives 500.
            setSessionField("_lastConnect", currentTime - (Long)getFieldValue("_connectTimestamp"));
            // Example: clock 2000, interval 0 and max interval 10000 give 12000. A failed
            // reflective read returns null, and unboxing that throws NullPointerException.
            setSessionField("_intervalTimestamp", currentTime + interval + (Long)getFieldValue("_maxInterval"));
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Reflection helpers for private ServerSessionImpl fields
    //////////////////////////////////////////////////////////////////////////

    /** Helper method to set a field value */
    private void setSessionField(String name, Object value)
    {
        try
        {
            Field field = ServerSessionImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        }
        catch (IllegalAccessException | NoSuchFieldException e)
        {
            // Failures are only printed. The field keeps its previous value and the caller carries
            // on.
            e.printStackTrace();
        }
    }

    /** Helper method to get a field value */
    private Object getFieldValue(String name)
    {
        Object value = null;
        try
        {
            Field field = ServerSessionImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            // Stays null if the field cannot be found or read.
            value = field.get(this);
        }
        catch (IllegalAccessException | NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        return value;
    }
}
