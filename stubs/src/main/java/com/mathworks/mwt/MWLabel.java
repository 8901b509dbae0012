// Stand-in for the host desktop's AWT widgets (com.mathworks.mwt): a label.
package com.mathworks.mwt;

import java.awt.Label;

public class MWLabel extends Label {
}
