/*
 * Turns OpenGL canvas callbacks into image updates. The handler attaches itself to the component
 * as a GLEventListener by reflection, and each init, display, reshape or displayChanged callback
 * calls imageUpdated. dispose does nothing.
 */
package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import java.lang.reflect.Method;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

public class JavaSceneServerGLCanvasHandler extends JavaSceneServerHandler implements GLEventListener {
	// Handle OpenGL events
	protected void addRepaintListener() {
		try {
			// The method is looked up on the component's runtime class. If it is absent, the
			// exception is only printed and no listener is attached.
			Method m = component.getClass().getMethod("addGLEventListener", GLEventListener.class);
			m.invoke(component, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void removeRepaintListener() {
		try {
			Method m = component.getClass().getMethod("removeGLEventListener", GLEventListener.class);
			m.invoke(component, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init(GLAutoDrawable drawable) {
		imageUpdated();
	}

	@Override
	public void dispose(GLAutoDrawable drawable) {
		
	}

	@Override
	public void display(GLAutoDrawable drawable) {
		imageUpdated();
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		imageUpdated();
	}

	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
		imageUpdated();
	}
	
}
