// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a file chooser that tells
// a listener of each approval and asks before a save overwrites a file.
package com.mathworks.mwswing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MJFileChooser extends JFileChooser {

    private ActionListener approveListener;
    private boolean showOverwriteDialog = true;

    public void setApproveListener(ActionListener listener) {
        approveListener = listener;
    }

    public void setShowOverwriteDialog(boolean show) {
        showOverwriteDialog = show;
    }

    @Override
    public void approveSelection() {
        if (showOverwriteDialog && getDialogType() == SAVE_DIALOG && getSelectedFile() != null
                && getSelectedFile().exists()
                && JOptionPane.showConfirmDialog(this, getSelectedFile().getName() + " already exists. Replace it?",
                        getDialogTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        if (approveListener != null) {
            approveListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, APPROVE_SELECTION));
        }
        super.approveSelection();
    }
}
