/*
 * Bridges a Swing file-chooser dialog to a peer node of type FileChooser. handle takes the user
 * manager and filename converter from the service registry, and finds the chooser as the first
 * child of the dialog's content pane. doGetProperties then reports the current directory in worker
 * form, along with the title, dialog type, selection mode and filters. Each peerEvent is handled
 * on the Swing event thread. It either closes the dialog, or builds the chosen file from location
 * and name, converts it to server form, selects a matching filter and approves the selection.
 * Paths are converted, in either direction, only when the converter, the user manager and a user
 * token are all present.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.hg.util.AllFileFilter;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.mwswing.FilePatternFilter;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/* <b>PeerNode Type:</b> "FileChooser" <br><br>
 *
 * <b>PeerNode Properties:</b><br>
 *
 * Name                Type
 * currentDirectory    String
 * title               String
 * chooserType         String
 * selectionMode       int
 * filters             Object[]<br><br>
 *
 * <b>Events:</b><br>
 *
 * 'peerEvent': type 'cancel' closes the dialog, otherwise properties 'name' & 'location' are used to compose filename.
 */
public class JFileChooserHandler extends AbstractComponentHandler {
    
    /**
     * Set in handle. Both the peer observer and the property methods read it, so it must be
     * assigned before either runs.
     */
    protected JFileChooser chooser;

    /**
     * Indexed by getDialogType: OPEN_DIALOG is 0, SAVE_DIALOG is 1 and CUSTOM_DIALOG is 2, so a
     * custom dialog is reported as "open".
     */
    private static final String[] TYPES = {"open", "save", "open"};
    private Observer observer = new Observer() {


        public void handle(final Event event) {
            // Swing components must be touched on the event dispatch thread, so all handling of
            // the peer event is queued there.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // A missing name is treated the same as a cancel. The WINDOW_CLOSING event
                    // posted on the system queue closes the dialog as a user's window-close
                    // request would.
                    if (event.getType().equals("cancel") || event.getData().get("name") == null) {
                        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                            new WindowEvent((JDialog) component, WindowEvent.WINDOW_CLOSING));
                    } else {
                        try {
                            // For example, location "/data/run" and name "out.txt" give
                            // "/data/run/out.txt". A null location makes the name stand alone, as
                            // File does with a null parent.
                            File file = new File((String) event.getData().get("location"), (String) event.getData().get("name"));
                            
                            String filename = file.getAbsolutePath();
                            // Without all three of converter, user manager and token, the worker
                            // path is passed to the chooser unchanged.
                            if(filenameConverter != null && userManager != null && userManager.getUserToken() != null){
                                filename = filenameConverter.convertFilenameFromWorkerToServer(userManager.getUserToken(), filename);
                            }
                            
                            file = new File(filename);
                            
                            // The first filter in the chooser's order wins. If an all-files filter
                            // comes before a "*.txt" filter, it is picked for "out.txt". If no
                            // filter accepts the file, the current filter is left as it is.
                            FileFilter[] fileFilters = chooser.getChoosableFileFilters();
                            for(FileFilter filter : fileFilters){
                                if(filter.accept(file)){ // the first filter accepting the file is selected
                                    chooser.setFileFilter(filter);
                                    break;
                                }
                            }

                            chooser.ensureFileIsVisible(file);
                            chooser.setSelectedFile(file);                            
                            
                            // The filter and the selected file are set before approval, so
                            // approveSelection sees the file chosen on the peer side.
                            chooser.approveSelection();
                        } finally {
                            // Runs even if conversion or approval throws. A close is posted only
                            // while the dialog is still visible and valid, so a dialog that
                            // approval already dismissed gets no second close request.
                            if(component.isVisible() && component.isValid()){
                                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                                    new WindowEvent((JDialog) component, WindowEvent.WINDOW_CLOSING));
                            }
                        }
                    }
                }
            });
        }
    };
    
    // manage conversion between worker directory and server directory
    private UserManager userManager;
    /**
     * Both fields are filled in handle and may be null. Every use checks them together with the
     * user token.
     */
    private FilenameConverter filenameConverter;

    public String getType() {
        return "FileChooser";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
      
        // Services and chooser are looked up before super.handle, so the fields read by
        // doGetProperties and the observer are set from then on.
        RegistryService registry = ServiceRegistryFactory.getServiceRegistry();
        userManager = registry.getService(UserManager.class);
        filenameConverter = registry.getService(FilenameConverter.class);
        
        JDialog dialog = (JDialog) component;
        // Requires the chooser to be child 0 of the dialog's content pane; otherwise this cast
        // throws.
        chooser = (JFileChooser) dialog.getContentPane().getComponent(0);

        // These two MJFileChooser settings are applied before any peer event can call
        // approveSelection, so that call goes ahead without the chooser's approve listener or
        // overwrite dialog.
        if (chooser instanceof MJFileChooser) {
            ((MJFileChooser) chooser).setApproveListener(null);
            ((MJFileChooser) chooser).setShowOverwriteDialog(false);
        }

        super.handle(parentHandler, component, parent);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // Paired with the removal in removePeerNodeListeners, so the same observer instance is
        // added and removed.
        peerNode.addEventListener("peerEvent", observer);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("peerEvent", observer);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        // ConcurrentHashMap rejects null values, which is why a null dialog title is stored as an
        // empty string.
        Map<String, Object> props = new ConcurrentHashMap<String, Object>();

        String currentDirectory;
        try {
            // The canonical path resolves links and "." or ".." segments. If that lookup throws
            // IOException, the plain absolute path is used instead.
            currentDirectory = chooser.getCurrentDirectory().getCanonicalPath();
        } catch (IOException e) {

            currentDirectory = chooser.getCurrentDirectory().getAbsolutePath();
        }
        
        // convert current directory absolute path from server format to worker format
        if(filenameConverter != null && userManager != null && userManager.getUserToken() != null){
            currentDirectory = filenameConverter.convertFilenameFromServerToWorker(userManager.getUserToken(), currentDirectory);
        }
        
        props.put("currentDirectory", currentDirectory);
        props.put("title", (chooser.getDialogTitle() != null ? chooser.getDialogTitle() : ""));
        props.put("chooserType", TYPES[chooser.getDialogType()]);
        props.put("selectionMode", chooser.getFileSelectionMode());
        props.put("filters", getFilters());

        return props;
    }

    /**
     * Builds one map per choosable filter, in the chooser's order. Only the filter identical to
     * the current one gets "selected" true; the others have no "selected" key at all.
     */
    private Object[] getFilters() {
        FileFilter[] fileFilters = chooser.getChoosableFileFilters();
        List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();
        for (FileFilter fileFilter : fileFilters) {

            Map<String, Object> filter = new HashMap<String, Object>();
            setFilterProperties(filter, fileFilter);

            if (chooser.getFileFilter() == fileFilter) {
                filter.put("selected", true);
            }

            filters.add(filter);
        }
        return filters.toArray();
    }
/*  Pattern-based filters wrap the original filter; it is read via reflection.
 */
     private void setFilterProperties(Map<String, Object> filter, FileFilter fileFilter){
        // The label is written first. For a pattern-based wrapper, the recursive call overwrites
        // it with the wrapped filter's description. Filter types not matched below carry a label
        // only.
        filter.put("label", fileFilter.getDescription());        
        if (fileFilter instanceof AllFileFilter) {
            filter.put("patterns", new String[]{"*"});
        } else if (fileFilter.getClass().getName().contains("PatternBasedFilter")) {
            try {
                // Reads the wrapper's private iOrigFilter field. If reflection fails, the stack
                // trace is printed and the map keeps only the wrapper's label.
                Field origField = fileFilter.getClass().getDeclaredField("iOrigFilter");
                origField.setAccessible(true);
                FileFilter f = (FileFilter)origField.get(fileFilter);
                setFilterProperties(filter, f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fileFilter instanceof FilePatternFilter) {
            filter.put("patterns", ((FilePatternFilter) fileFilter).getPatterns());
        }
    }     
}
