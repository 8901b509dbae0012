// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): the editor of a text object in a figure.
package com.mathworks.hg.peer;

import javax.swing.JTextPane;

public class TextObjectEdit extends JTextPane {
}
