package com.mathworks.hg.peer;

import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;

import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;
import javax.swing.SwingUtilities;

/**
 * A specialized utility for grabbing pixel data from a JogAmp GLJPanel
 */
public class GraphicsImageGrabber {

    public static boolean MGG_CLASS = true;

    private GLAutoDrawable fDrawable = null;
    private AWTGLReadBufferUtil fAWTGLReadBufferUtil = null;
    private GraphicsImageListener fImageListener = null;
    private GLEventListener fGLEventListener = null;
    private boolean fEnabled = false;
    private BufferedImage fLastImage = null;

    public GraphicsImageGrabber(final GLAutoDrawable drawable) {
        fDrawable = drawable;
        fGLEventListener = new GrabberGLEventListener();
        fEnabled = false;
    }

    /**
     * Allocates the resources required by to capture image data from the JOGL panel
     * along with an imageListener to accept the event emitted by the capture, which firstly
     * acts in place of a swap buffers. Note that a single listener is supported only
     * @param imageListener
     */
    public void setGraphicsImageListener(GraphicsImageListener imageListener) {
        fImageListener = imageListener;
        // The listener swaps buffers itself before reading pixels, so auto swap is turned off to
        // avoid a second swap per frame.
        fDrawable.addGLEventListener(fGLEventListener);
        fDrawable.setAutoSwapBufferMode(false);
        if(fEnabled) {
            // When already enabled, repaint now so the new listener receives an image without
            // waiting for the next paint.
            fDrawable.display();
        }
    }

    /**
     * Removes the listener and frees up image capture resources
     */
    public void removeGraphicsImageListener() {
        fDrawable.removeGLEventListener(fGLEventListener);
        fImageListener = null;
        // Auto swap must come back on once the grabber no longer swaps inside its display
        // callback, or nothing would reach the screen.
        fDrawable.setAutoSwapBufferMode(true);
    }

    /**
     * Enables or disables the invocation of the imageListener. Enabling it will
     * invoke it with the most recent image, if available, or will stimulate
     * it in the next paint event. Setting this repeatedly within a paint event
     * with true it if was false is supported, behaving like a deferred method
     * invocation hook in Swing
     * @param en
     */
    public void setEnabled(boolean en) {
        // Must run on the event dispatch thread, the same thread that reads fEnabled and
        // fLastImage in display.
        assert SwingUtilities.isEventDispatchThread();
        // Only the false to true transition delivers an image or forces a paint; repeated true
        // calls do nothing more.
        if(!fEnabled && en) {
            fEnabled = en;
            if(fImageListener != null) {
                if(fLastImage != null) {
                    // Stimulate a confirmed update with the last most
                    // recent image we grabbed so we know that it is
                    // consistent with the canvas
                    fImageListener.acceptImage(fLastImage);
                } else {
                    // It was recently invalid, trigger a paint so
                    // does not get dropped in the next confirmed update
                    fDrawable.display();
                }
            }
        } else {
            // There is no need to trigger an update
            // yet because this was disabled because
            // disabled because either the canvas is
            // clean or because a paint was scheduled.
            // either way there is a paint event before
            // the next confirmed update which will pick
            // that up.
            fEnabled = en;
        }
    }

    public boolean isEnabled() {
        return fEnabled;
    }

    private class GrabberGLEventListener implements GLEventListener {

        @Override
        public void init(GLAutoDrawable glad) {

        }

        @Override
        public void dispose(GLAutoDrawable glad) {

        }

        @Override
        public void display(GLAutoDrawable glad) {
            // Grab the image
            if(fAWTGLReadBufferUtil == null) {
                 // Created lazily on the first frame because it needs the drawable's GL profile,
                 // then reused for every frame.
                 fAWTGLReadBufferUtil = new AWTGLReadBufferUtil(
                         glad.getGLProfile(), false);
            }
            boolean awtOrientation = true;
            if(glad instanceof GLJPanel) {
                GLJPanel gljp = (GLJPanel)glad;
                // A vertical flip is skipped only when the panel is GL oriented and already skips
                // its own flip; otherwise the read is flipped to AWT orientation.
                awtOrientation = !glad.isGLOriented() || !gljp.getSkipGLOrientationVerticalFlip();
            }

            //
            // Swap buffers should typically happen before the
            // image capture. ReadPixels is a blocking operation
            // with effectively has an implicit flush, propagating
            // any subsequent commands to the GPU
            //
            glad.swapBuffers();
            
            final BufferedImage outputImage =
                    fAWTGLReadBufferUtil.readPixelsToBufferedImage(glad.getGL(), awtOrientation);

            // A delivered image clears fLastImage, so a later re-enable repaints instead of
            // resending an old frame; while disabled, the newest frame is kept for setEnabled to
            // deliver.
            if (fEnabled && fImageListener != null) {
                fImageListener.acceptImage(outputImage);
                fLastImage = null;
            } else {
                fLastImage = outputImage;
            }
        }

        @Override
        public void reshape(GLAutoDrawable glad, int x, int y, int width, int height) {

        }

    }
}
