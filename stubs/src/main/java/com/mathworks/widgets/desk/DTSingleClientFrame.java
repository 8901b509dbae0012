// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): a window holding
// one client.
package com.mathworks.widgets.desk;

import javax.swing.JFrame;

public class DTSingleClientFrame extends JFrame {

    private final DTClient client;

    public DTSingleClientFrame(DTClient client) {
        super(client.getTitle());
        this.client = client;
        getContentPane().add(client.getComponent());
    }

    // Read by jcp through reflection.
    private DTClient getClient() {
        return client;
    }
}
