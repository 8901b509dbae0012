// Stand-in for the host desktop's plot tools (com.mathworks.page.utils): a layout that flows
// components from top to bottom.
package com.mathworks.page.utils;

import java.awt.FlowLayout;

public class VertFlowLayout extends FlowLayout {
}
