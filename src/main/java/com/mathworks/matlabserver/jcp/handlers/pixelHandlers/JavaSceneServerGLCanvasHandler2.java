package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import com.mathworks.hg.peer.GraphicsImageGrabber;
import com.mathworks.hg.peer.GraphicsImageListener;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClient;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.media.opengl.GLAutoDrawable;
import javax.swing.SwingUtilities;

public class JavaSceneServerGLCanvasHandler2 extends AbstractPixelHandler implements GraphicsImageListener {
	// We use this scheduled executor as a re-fire mechanism for the OpenGL painting.
	// Forced repaints are scheduled on a background thread and then run on the EDT.
	private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Evaluated once when the class loads; true only when GraphicsImageGrabber exposes a public
	 * MGG_CLASS field.
	 */
	private static final boolean NEEDS_FORCED_REPAINT = JavaSceneServerGLCanvasHandler2.determineIfNeedsForcedRepaint();
	private static boolean loggingEnabled = false;
	private static int copyCount = 0;
	private static int totalImageUpdates = 0;
	
	private static boolean determineIfNeedsForcedRepaint() {
		boolean isMGGVersionOfClass = false;
		// Check if this is the MGG version of the grabber to see if we need forced repaint.
		try {
			GraphicsImageGrabber.class.getField("MGG_CLASS");
			isMGGVersionOfClass = true;
		} catch (Exception ex) {
			// Not MGG
		}
		return isMGGVersionOfClass;
	}
	
	// Prints some stats about the image copies.
	public static void printStatistics() {
		System.out.println("Copied images: " + copyCount);
		System.out.println("Total image updates: " + totalImageUpdates);
	}
	
	public static void resetStatistics() {
		copyCount = 0;
		totalImageUpdates = 0;
	}
	
	public static void setLogging(boolean enabled) {
		loggingEnabled = enabled;
	}

	// Handle OpenGL events via the HG GraphicsImageGrabber helper class
	private GraphicsImageGrabber source;
	private BufferedImage latestImage;
	
	@Override
	protected void addRepaintListener() {
		// The component must be a GLAutoDrawable, or this cast throws ClassCastException.
		source = new GraphicsImageGrabber((GLAutoDrawable)getComponent());
		source.setGraphicsImageListener(this);
		source.setEnabled(true);
	}
	
	@Override
	protected void removeRepaintListener() {
		// Requires addRepaintListener to have run first; otherwise source is null and this throws.
		source.setEnabled(false);
		source.removeGraphicsImageListener();
	}

	private ScheduledFuture lastRepaint;
	private boolean forcedRepaint;
	
	@Override
	public void acceptImage(BufferedImage image) {
		if (loggingEnabled) System.out.println("New image from HG is ready: " + image.getWidth() + "x" + image.getHeight()); 
		
		// Stored before imageUpdated is called, so the next getComponentImage call copies this
		// image.
		latestImage = image;
		imageUpdated();
		if (NEEDS_FORCED_REPAINT) {
			this.forceRepaint();
		}
	}
	
	@Override
	public void clientStateChange(final ImageStreamClient.State state) {
		invokeLaterEDT(new Runnable() {
	    	public void run() {
	    		// The grabber produces images only while the client is READY; every other state
	    		// pauses it.
	    		source.setEnabled(state == ImageStreamClient.State.READY);
	    	}
	    });
	}
	
	@Override
	protected BufferedImage getComponentImage(final BufferedImage image) {
		// Must not be called on the EDT, because invokeAndWait throws an Error there and the catch
		// below does not handle it. The one-element array carries the result out of the Runnable.
		final BufferedImage[] newImage = new BufferedImage[1];
		
		// Until HG delivers an image, the parent's image is returned unchanged.
		if (latestImage == null) {
			return image;
		}
		
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (loggingEnabled) {
						System.out.print("Updating MGG copy of image from HG. ");
						if (image != null) {
							System.out.print("old = " + image.getWidth() + "x" + image.getHeight() + " ");
						}
						if (latestImage != null) {
							System.out.print("new = " + latestImage.getWidth() + "x" + latestImage.getHeight());
						}
						System.out.print("\n");
					}
					
					totalImageUpdates++;
					
					Component comp = getComponent();
					
					if (comp != null && latestImage != null && latestImage.getWidth() > 0 && latestImage.getHeight() > 0) {
						if (image != null && image.getWidth() == latestImage.getWidth() && image.getHeight() == latestImage.getHeight()) {
							// Both images are the same size.  So to be more efficient, we can simply reuse the one the parent
							// constructs for us and just paint the newer image into it.
							
							Graphics g = null;
							try {
								g = image.getGraphics();
								g.drawImage(latestImage, 0, 0, latestImage.getWidth(), latestImage.getHeight(), null);
							}
							catch(Exception e) {
								// Something went weird, so make a new image.
								newImage[0] = copyLatestImageWithGC();
							}
							finally {
								if (g != null) g.dispose();
							}
						}
						else {
							// Images are different sizes, so there is not much we can do but make a copy.
							newImage[0] = copyLatestImageWithGC();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A fresh copy wins when one was made; otherwise the passed image is returned, possibly
		// painted over in place.
		if (newImage[0] != null) {
			return newImage[0];	
		}
		return image;
	}
	
	private BufferedImage copyLatestImageWithGC() {
		if (loggingEnabled) System.out.println("Copying HG image");
		copyCount++;
		
		// Only one retry is made; a second OutOfMemoryError is not caught here.
		try {
			return copyLatestImage();
		}
		catch(OutOfMemoryError e) {
			// Out of JVM space, so do some further cleanup
			// and try one more time to create the image.
			System.gc();
			System.runFinalization();
			System.gc();
			
			if (loggingEnabled) System.out.println("Ran out of JVM memory, retrying after forcing GC");
			
			return copyLatestImage();
		}
	}
	
	private BufferedImage copyLatestImage() {
		ColorModel cm = latestImage.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// copyData(null) allocates a new raster, so the copy stays independent of later writes to
		// latestImage. Image properties are not carried over.
		WritableRaster raster = latestImage.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
	
	// Force the repaint of this component after receiving images so that the application
	// actually updates the image pixels displayed in the browser.
	private void forceRepaint() {
		// Each new image cancels the pending repaint and schedules a new one, so the repaint runs
		// 100 ms after the last image arrives.
		if (lastRepaint != null) {
			lastRepaint.cancel(false);
		}
		// A forced repaint sets forcedRepaint, so the next image after it schedules nothing; the
		// flag is then cleared, which keeps forced repaints from chaining endlessly.
		if (!forcedRepaint) {
			lastRepaint = scheduler.schedule(new Runnable() {
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							forcedRepaint = true;
							component.repaint();
						}
					});
				}
			}, 100, TimeUnit.MILLISECONDS);
		}
		forcedRepaint = false;
	}
}
