// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): a window holding
// the documents of one group.
package com.mathworks.widgets.desk;

import javax.swing.JFrame;

public class DTMultipleClientFrame extends JFrame {

    private final DTGroup group;

    public DTMultipleClientFrame(DTGroup group) {
        super(group.getName());
        this.group = group;
    }

    public DTGroup getGroup() {
        return group;
    }
}
