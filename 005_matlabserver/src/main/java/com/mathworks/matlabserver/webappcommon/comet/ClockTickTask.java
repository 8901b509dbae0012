/*
 * Timer task that adds 50 to the server's clock, then has the server pass the new value to its
 * sessions.
 */
package com.mathworks.matlabserver.webappcommon.comet;

import java.util.TimerTask;

class ClockTickTask extends TimerTask {
    final BayeuxServerHack server;

    ClockTickTask(BayeuxServerHack server) {
        this.server = server;
    }

    @Override
    public void run() {
        server.clock += 50;
        server.advanceSessionClocks();
    }
}
