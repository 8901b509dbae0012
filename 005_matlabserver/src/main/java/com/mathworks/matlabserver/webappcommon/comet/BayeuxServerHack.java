/*
 * Extends the CometD server with a clock of its own, which is seeded from system time at start.
 * After that, a ClockTickTask on the server's internal timer adds 50 ms every 50 ms and passes the
 * new value to each MatlabServerSession. New sessions are created as MatlabServerSession with the
 * current clock value. Pairing-key sessions can be disconnected in one call.
 */
package com.mathworks.matlabserver.webappcommon.comet;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.BayeuxServerImpl;
import org.cometd.server.ServerSessionImpl;
import org.cometd.server.ext.AcknowledgedMessagesExtension;

/**
 * CometD server that advances a clock for its sessions on the server's internal timer and can
 * disconnect pairing-key sessions.
 */
public class BayeuxServerHack extends BayeuxServerImpl {

    long clock;

    public BayeuxServerHack() {
        super();
        addExtension(new AcknowledgedMessagesExtension());
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();

        // Reads BayeuxServerImpl's private _timer field by reflection after super.doStart(), so
        // the tick task runs on the server's own timer instead of a separate thread.
        Field cometdtimer = BayeuxServerImpl.class.getDeclaredField("_timer");
        cometdtimer.setAccessible(true);

        Timer tim = (Timer) cometdtimer.get(this);
        clock = System.currentTimeMillis();
        tim.schedule(new ClockTickTask(this), 50, 50);
    }

    final void advanceSessionClocks() {
        for (ServerSession s : getSessions()) {
            if (s instanceof MatlabServerSession) {
                ((MatlabServerSession) s).updateClock(clock);
            }
        }
    }

    protected ServerSessionImpl newServerSession() {
        return new MatlabServerSession(this, clock);
    }

    public void disconnectPairingKeySessions() {
        for (ServerSession s : getSessions()) {
            if (s instanceof MatlabServerSession && ((MatlabServerSession) s).isPairingKeySession()) {
                s.disconnect();
            }
        }
    }
}
