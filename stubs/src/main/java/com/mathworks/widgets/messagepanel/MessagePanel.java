// Stand-in for the host desktop's widgets (com.mathworks.widgets.messagepanel): a panel showing a
// message.
package com.mathworks.widgets.messagepanel;

import javax.swing.JPanel;

public class MessagePanel extends JPanel {
}
