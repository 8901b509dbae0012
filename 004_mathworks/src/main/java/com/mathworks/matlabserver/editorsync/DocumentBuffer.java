/*
 * Keeps editor text in a Swing PlainDocument whose whole contents are replaced on each setText
 * call.
 */
package com.mathworks.matlabserver.editorsync;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Holds the current contents of an Editor backing store.
 */
public class DocumentBuffer {
	private final Document document = new PlainDocument();
	private String name;

	DocumentBuffer(String name) {
		this.name = name;
	}

	void setText(String data) {
		try {
			// The whole document is emptied first, so inserting at offset 0 leaves exactly the new
			// text.
			document.remove(0, document.getLength());
			document.insertString(0, data, null);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
