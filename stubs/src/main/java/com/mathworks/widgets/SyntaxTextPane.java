// Stand-in for the host desktop's widgets (com.mathworks.widgets): a code editor pane.
package com.mathworks.widgets;

import javax.swing.JEditorPane;

public class SyntaxTextPane extends JEditorPane {
}
