// Stand-in for the host desktop's plot tools (com.mathworks.page.datamgr.linkedplots): a label
// drawn as a link.
package com.mathworks.page.datamgr.linkedplots;

import javax.swing.JLabel;

public class HyperLinkLabel extends JLabel {
}
