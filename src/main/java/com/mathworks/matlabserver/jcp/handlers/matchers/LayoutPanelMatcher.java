/*
 * Decides whether a JPanel counts as a layout panel from its border and layout manager. A
 * TitledBorder always rejects the panel. A vertical BoxLayout qualifies only when every child is
 * centered horizontally. A GridLayout qualifies only as a single column of several rows with no
 * gaps. A VertFlowLayout qualifies only when the panel has no siblings. Horizontal boxes and all
 * other layouts fail.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LayoutPanelMatcher extends ComponentClassMatcher {
    public LayoutPanelMatcher(Class<? extends Handler> handlerClass) {
        super(JPanel.class, handlerClass);
    }

    @Override
    public boolean matches(Object component) {
        if (super.matches(component)) {
            final JPanel panel = (JPanel) component;
            LayoutManager layout = panel.getLayout();

            if (panel.getBorder() != null && panel.getBorder() instanceof TitledBorder) {
                return false;
            }

            if (layout != null && layout instanceof BoxLayout) {
                final BoxLayout box = (BoxLayout) layout;

                final boolean vertical = box.getAxis() == BoxLayout.PAGE_AXIS || box.getAxis() == BoxLayout.Y_AXIS;

                if (vertical) {

                    for (final Component child : panel.getComponents()) {
                        // Centered means alignmentX within 0.001 of 0.5, so one child at 0.0
                        // rejects the whole panel, while a panel with no children passes.
                        if (Math.abs(child.getAlignmentX() - .5) > 0.001) {
                            return false;
                        }
                    }
                    return true;
                }


            } else if (layout != null && layout instanceof GridLayout) {
                final GridLayout grid = (GridLayout) layout;

                // For example, GridLayout(3, 1) matches, but GridLayout(0, 1) does not, because
                // rows is 0, and neither does a layout with any gap.
                return grid.getColumns() == 1 && grid.getRows() > 1 && grid.getHgap() == 0 && grid.getVgap() == 0;
            } else if (layout != null && layout instanceof VertFlowLayout) {
                if (panel.getParent() != null && (panel.getParent() instanceof Container)) {
                    Container parentContainer = panel.getParent();
                    Component[] siblings = parentContainer.getComponents();
                    // Any sibling in the parent rejects the panel, while a panel without a parent
                    // is accepted.
                    if (siblings.length > 1) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
