/*
 * Keeps one node's editor text in a Swing PlainDocument whose content is replaced wholesale on
 * each update.
 */
package com.mathworks.matlabserver.editorsync;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Represents an edit buffer
 */
public class DocumentBuffer {
    private final Document document = new PlainDocument();
    private String nodeId;

    DocumentBuffer(String nodeId) {
        this.nodeId = nodeId;
    }

    void setText(String text){
        try {
            // Clearing 0..length before inserting at 0 leaves only the new text.
            document.remove(0, document.getLength());
            document.insertString(0, text, null);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

 
}
