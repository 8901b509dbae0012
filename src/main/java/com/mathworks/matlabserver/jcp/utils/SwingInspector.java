/*
 * Prints the component tree of every window returned by Window.getWindows to standard output,
 * indenting two spaces per level, and outlines each printed component on screen when it has a
 * Graphics. start feeds each window to printComponentRecursive, which prints one line for the
 * component and then dispatches on its type to a printer that adds type-specific lines and, for
 * containers, recurses into the children one level deeper. Tables are expanded cell by cell
 * through their renderers and editors.
 */
package com.mathworks.matlabserver.jcp.utils;

import com.mathworks.matlabserver.common.util.CalledFromMATLAB;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SwingInspector {

    /**
     * Walks windows in the order Window.getWindows returns them and ends the dump with one blank
     * line.
     */
    @CalledFromMATLAB
    public static void start() {

        for (Window w : Window.getWindows()) {
            printComponentRecursive(w, 0);
        }

        System.out.println();
    }

    private static void printComponentRecursive(Component component, int depth) {

        printComponent(component, depth);

        // Branch order matters: JScrollPane, Frame, Dialog, JPanel and JViewport are all
        // Containers, and Frame and Dialog are Windows, so the specific checks must precede the
        // general ones. For a scroll pane only the viewport is walked, so scroll bars and headers
        // are not listed.
        if (component instanceof JScrollPane) {
            printComponentRecursive(((JScrollPane)component).getViewport(), depth + 1);
        } else if (component instanceof Frame) {
            // Frame, Dialog and Window printers call printContainer at the same depth, which adds
            // one level for the children.
            printFrame((Frame) component, depth);
        } else if (component instanceof Dialog) {
            printDialog((Dialog) component, depth);
        } else if (component instanceof Window) {
            printWindow((Window) component, depth);
        } else if (component instanceof JTable) {
            printJTable((JTable) component, depth);
        } else if (component instanceof JMenuItem) {
            printJMenuItem((JMenuItem)component, depth);
        } else if (component instanceof JPanel) {
            printJPanel((JPanel) component, depth);
        } else if (component instanceof JViewport) {
            // The view is printed as a single line with printComponent, not recursed, so its
            // children and type-specific details are not listed.
            printComponent(((JViewport)component).getView(), depth + 1);
        } else if (component instanceof Container) {
            printContainer((Container)component, depth);
        }
    }

    /**
     * A null component prints nothing, which covers a viewport with no view.
     */
    private static void printComponent(Component component, int depth) {

        // Check for null
        if (component == null) {
            return;
        }

        // Draw border
        Graphics g = component.getGraphics();
        if (g != null) {
            // Width and height are reduced by one so the outline stays inside the bounds: a 100x20
            // component gets a rectangle from (0,0) to (99,19). The Graphics from getGraphics is
            // disposed right after drawing.
            g.drawRect(0,0,component.getWidth()-1, component.getHeight()-1);
            g.dispose();
        }

        // Check for border
        if (component instanceof JComponent && ((JComponent)component).getBorder() != null) {
            // The border line is printed before the component's own line and indented two levels
            // deeper.
            printSpaces(depth + 2);
            System.out.print("Border: ");
            printObjectClass(((JComponent)component).getBorder(), "\n");
        }

        printSpaces(depth);

        if (component.getName() != null) System.out.print(component.getName() + ": ");
        printObjectClass(component, ", visible: " + component.isVisible() + "\n");
    }

    private static void printJMenuItem(JMenuItem menuItem, int depth) {
        printSpaces(depth + 2);
        System.out.println("Label: " + menuItem.getText());
    }

    private static void printFrame(Frame frame, int depth) {
        printSpaces(depth + 2);
        System.out.println("Title: " + frame.getTitle() + ", modalExclusion: " + frame.getModalExclusionType());
        printSpaces(depth + 2);
        System.out.println("Parent window: " + frame.getParent());
        printContainer(frame, depth);
    }

    private static void printDialog(Dialog dialog, int depth) {
        printSpaces(depth + 2);
        System.out.println("Title: " + dialog.getTitle() + ", modalExclusion: " + dialog.getModalExclusionType() +
            ", modality: " + dialog.getModalityType());
        printSpaces(depth + 2);
        System.out.println("Parent window: " + dialog.getParent());
        printContainer(dialog, depth);
    }

    private static void printWindow(Window window, int depth) {
        printSpaces(depth + 2);
        System.out.println("ModalExclusion: " + window.getModalExclusionType());
        printSpaces(depth + 2);
        System.out.println("Parent window: " + window.getParent());
        printContainer(window, depth);
    }

    private static void printJPanel(JPanel panel, int depth) {
        printContainer(panel, depth);
    }



    private static void printJTable(JTable table, int depth) {

        // Double click used to query whether cells are editable
        EventObject e = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 2, false, MouseEvent.BUTTON1);

        for (int i = 0; i < table.getColumnCount(); i++) {
            printSpaces(depth + 2);
            System.out.print("Column: ");
            // The default renderer and editor for the column class are printed only when the table
            // has at least one row.
            if (table.getRowCount() > 0) {
                printObjectClass(table.getDefaultRenderer(table.getColumnClass(i)), " / ");
                printObjectClass(table.getDefaultEditor(table.getColumnClass(i)), ", ");
            }
            System.out.print(table.getColumnModel().getColumn(i).getModelIndex() + ":");
            System.out.print(table.getColumnModel().getColumn(i).getIdentifier() + ": ");
            printObjectClass(table.getColumnModel().getColumn(i).getCellRenderer(), " / ");
            TableCellEditor cellEditor = table.getColumnModel().getColumn(i).getCellEditor();
            // A column editor may be null, in which case only "null" is printed with no editable
            // flag.
            if (cellEditor != null) System.out.print(cellEditor.isCellEditable(e) + "-");
            printObjectClass(cellEditor, "\n");
        }
        for (int r = 0; r < table.getRowCount(); r++) {
            printSpaces(depth + 2);
            System.out.println("Row " + r);
            for (int c = 0; c < table.getColumnCount(); c++) {
                printSpaces(depth + 3);
                System.out.print("Cell " + c + ": ");
                TableCellRenderer renderer = table.getCellRenderer(r, c);
                printObjectClass(renderer, ", ");
                TableCellEditor editor = table.getCellEditor(r, c);
                if (editor != null) System.out.print(editor.isCellEditable(e) + " - ");
                printObjectClass(editor, "\n");
                Object value = table.getModel().getValueAt(r, c);
                // The renderer component is requested as selected and focused, using the model's
                // value at this row and column.
                Component component = renderer.getTableCellRendererComponent(table, value, true, true, r, c);
                printComponent(component, depth + 4);
                // The editor component is fetched only when the editor accepts the synthetic
                // double-click.
                if (editor != null && editor.isCellEditable(e)) {
                    component = editor.getTableCellEditorComponent(table, value, true, r, c);
                    printComponent(component, depth + 4);
                }
            }
        }
    }

    private static void printContainer(Container component, int depth) {
        for (int i = 0; i < component.getComponentCount(); i++) {
            printComponentRecursive(component.getComponent(i), depth + 1);
        }
    }

    private static void printSpaces(int depth) {
        for (int i = 0; i < depth; i++) {
            System.out.print("  ");
        }
    }

    private static void printObjectClass(Object object, String end) {
        if (object != null) {
            String name = object.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the label becomes "anon" plus the
            // enclosing class and first interface, for example anon|SwingInspector|Runnable.
            if (name.length() == 0) {
                name = "anon";
                if (object.getClass().getEnclosingClass() != null) name += "|" + object.getClass().getEnclosingClass().getSimpleName();
                if (object.getClass().getInterfaces().length > 0) name += "|" + object.getClass().getInterfaces()[0].getSimpleName();
            }
            // Each object is printed as its simple name followed by " <: " and its superclass's
            // simple name.
            System.out.print(name + " <: " + object.getClass().getSuperclass().getSimpleName());
        } else System.out.print("null");
        System.out.print(end);
    }

}
