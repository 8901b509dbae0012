// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): the tab bar of a
// document group.
package com.mathworks.widgets.desk;

import javax.swing.JComponent;

public class DTDocumentTabs extends JComponent {
}
