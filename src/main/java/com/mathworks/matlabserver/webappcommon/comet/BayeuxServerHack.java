package com.mathworks.matlabserver.webappcommon.comet;

import java.lang.reflect.Field;
import java.util.Timer;

import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.BayeuxServerImpl;
import org.cometd.server.ServerSessionImpl;
import org.cometd.server.ext.AcknowledgedMessagesExtension;

/**
 * Implementation of {@link BayeuxServer} that uses a logical clock instead of
 * the system clock for timeouts.
 * 
 */
public class BayeuxServerHack extends BayeuxServerImpl
{
    /** Logical clock reading in milliseconds. */
    long clockMillis;

    /**
     * Constructor which adds an {@link AcknowledgedMessagesExtension}
     */
    public BayeuxServerHack()
    {
        addExtension(new AcknowledgedMessagesExtension());
    }

    /**
     * Starts the server, then starts the logical clock and lets the
     * superclass timer tick it.
     */
    @Override
    protected void doStart()
    {
        try
        {
            super.doStart();

            // The superclass keeps its timer in a private field, so it is read by reflection, and
            // only after super.doStart() has run. The tick task then shares that timer instead of
            // starting a thread of its own.
            Field fTimer = BayeuxServerImpl.class.getDeclaredField("_timer");
            fTimer.setAccessible(true);
            Timer timer = (Timer)fTimer.get(this);
            // The logical clock starts at wall-clock time. After that it only moves forward
            // through ticks.
            clockMillis = System.currentTimeMillis();
            timer.schedule(new ClockTickTask(this), TIMER_TASK_PERIOD, TIMER_TASK_PERIOD);
        }
        catch (Throwable t)
        {
            // rethrow lets checked reflection exceptions leave doStart unchanged, without wrapping
            // them or declaring them.
            throw rethrow(t);
        }
    }

    /**
     * Sync our custom ServerSessionImpl objects with the current time.
     */
    final void updateSessionClocks()
    {
        for (ServerSession session : getSessions())
        {
            if (session instanceof TimestampedServerSession)
            {
                ((TimestampedServerSession)session).setCurrentTime(clockMillis);
            }
        }
    }

    /**
     * A new session starts at the current logical reading, so its first timestamps match the clock
     * that later sweeps compare against.
     */
    protected ServerSessionImpl newServerSession()
    {
        return new TimestampedServerSession(this, clockMillis);
    }
    
    public void disconnectPairingKeySessions()
    {
        for (ServerSession session : getSessions())
        {
            if (session instanceof TimestampedServerSession && ((TimestampedServerSession)session).isPairingKey())
            {
                session.disconnect();
            }
        }
    }

    /**
     * This must equal the 50 ms that ClockTickTask adds on each tick, or logical time drifts from
     * real time.
     */
    private static final int TIMER_TASK_PERIOD = 50; // in ms

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        // The unchecked cast erases to Throwable, so any throwable propagates as is. The return
        // type only lets callers write "throw rethrow(t)".
        throw (T)t;
    }
}
