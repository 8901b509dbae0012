package com.mathworks.matlabserver.webappcommon.comet;

import java.util.TimerTask;

/**
 * Increments the clock by a fixed amount.
 * <p>
 * Currently also forwards the clock to all server sessions.
 * 
 */
class ClockTickTask extends TimerTask
{
    /** Server whose logical clock is ticked. */
    final BayeuxServerHack server;

    /** Constructor. */
    ClockTickTask(BayeuxServerHack server)
    {
        this.server = server;
    }

    /** Timer task callback - tick the clock and sync the server sessions' clocks. */
    @Override
    public void run()
    {
        // This step has to match TIMER_TASK_PERIOD, or logical time runs faster or slower than
        // wall time.
        server.clockMillis += 50; // count clock ms for now
        // Sessions see the new reading only after this sync.
        server.updateSessionClocks();
    }
}
