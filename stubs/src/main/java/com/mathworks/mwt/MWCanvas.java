// Stand-in for the host desktop's AWT widgets (com.mathworks.mwt): a canvas.
package com.mathworks.mwt;

import java.awt.Canvas;

public class MWCanvas extends Canvas {
}
