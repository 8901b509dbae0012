// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): draws a figure's scene
// into its component.
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class JavaSceneServerPeer {

    private final Component component;

    public JavaSceneServerPeer(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    // Reached by jcp through reflection.
    public void printOffscreen(Component target, Graphics2D g) {
        target.printAll(g);
        g.dispose();
    }

    // Reached by jcp through reflection.
    public BufferedImage grabBufferedImage() {
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_ARGB);
        printOffscreen(component, image.createGraphics());
        return image;
    }
}
