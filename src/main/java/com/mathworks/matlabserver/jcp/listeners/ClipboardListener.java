package com.mathworks.matlabserver.jcp.listeners;

import com.mathworks.peermodel.PeerModelManager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.SwingUtilities;

/**
 * Mirrors the system clipboard text into the peer model root, then takes clipboard ownership back
 * so the next change by another application fires lostOwnership again.
 */
public class ClipboardListener implements FlavorListener, ClipboardOwner {

	private static final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	private PeerModelManager manager;
	/**
	 * Daemon thread, so pending retries never keep the JVM alive.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			thread.setName("clipboard listener");
			thread.setDaemon(true);
			return thread;
		}
	});
	private int tries = 0;
	
	public ClipboardListener(PeerModelManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Returns an empty map when the clipboard holds no text or cannot be read at the moment.
	 */
	public Map<String, Object> getClipboardProperties() {
		Map<String, Object> props = new HashMap<String, Object>();
		try {
			Object contents = clipboard.getData(DataFlavor.stringFlavor);
			if (contents instanceof String) {
				props.put("clipboard", (String) contents);
			}		
		} catch (Exception ignore) {}
		return props;
	}
	
	@Override
	public void flavorsChanged(FlavorEvent e) {
		updatePeerNode();
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		updatePeerNode();
	}
	
	private void updatePeerNode() {
		// Counts consecutive failed attempts. A success resets it, and retrying stops once it
		// reaches 10.
		tries++;
		if (manager.hasRoot()) {
			manager.getRoot().setProperties(getClipboardProperties());
			try {
				// The listener is detached while we set the contents ourselves, so that call does
				// not come back into this method through flavorsChanged.
				clipboard.removeFlavorListener(this);
				clipboard.setContents(clipboard.getContents(this), this);
				clipboard.addFlavorListener(this);
				tries = 0;
			} catch (Exception e) {
				if (tries < 10) {
					// Retries are spaced at least 100 ms apart and run again on the event dispatch
					// thread.
					executorService.submit(new Runnable() {
						public void run() {
							try {
								Thread.sleep(100);
							} catch (InterruptedException ignore) {
							}
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									updatePeerNode();
								}
							});
						}
					});
				}
			}	
		}
	}
}
