// Stand-in for the host desktop's AWT widgets (com.mathworks.mwt): a panel.
package com.mathworks.mwt;

import java.awt.Panel;

public class MWPanel extends Panel {
}
