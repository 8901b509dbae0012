package com.mathworks.matlabserver.worker.service.breakpoint.impl14b;

import com.mathworks.matlab.api.editor.actions.DebuggerActions;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFacade;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.mde.editor.MFilePathUtil;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mlservices.MatlabDebugAdapter;
import com.mathworks.mlservices.MatlabDebugObserver;
import com.mathworks.mlservices.MatlabDebugServices;
import com.mathworks.mlwidgets.debug.MatlabDebuggerActions;
import com.mathworks.util.AbsoluteFile;
import com.mathworks.widgets.debug.DebuggerManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Publishes debugger state changes to the client and runs debugger actions
 * requested by the client over the message service.
 * 
 * The following message channels are defined here:
 *    debugger-state-change - Published to whenever the state of the debugger changes
 *    debugger-state-request - Published to by the client when it wants to know if we are in debug mode
 *    debug-continue - Published to when the user issues a debug continue
 *    debug-step - Published to when the user issues a debug step
 *    debug-step-in - Published to when the user issues a debug step-in
 *    debug-step-out - Published to when the user issues a debug step-out
 *    debug-exit - Published to when the user issues a exit debug
 */
public class DebuggerInstaller {
    /**
     * Assigned in initializeListeners during construction, so dispose can rely on it.
     */
    private MessageService fMessageService;
    
    // Message channels, shared with the client
    private static final String DEBUGGER_STATE_CHANGE = "/editor/debugger/debugger-state-change";
    private static final String DEBUGGER_STATE_REQUEST = "/editor/debugger/debugger-state-request";
    private static final String DEBUG_CONTINUE = "/editor/debugger/debug-continue";
    private static final String DEBUG_STEP = "/editor/debugger/debug-step";
    private static final String DEBUG_STEP_IN = "/editor/debugger/debug-step-in";
    private static final String DEBUG_STEP_OUT = "/editor/debugger/debug-step-out";
    private static final String DEBUG_EXIT = "/editor/debugger/debug-exit";

    /**
     * Field initializers run before the constructor body, so every listener and subscriber exists
     * before initializeListeners registers it.
     */
    private final DebuggerManager.DebuggerManagerStateListener fDebuggerManagerStateListener = createDebuggerManagerStateListener();
    private final MatlabDebugObserver fDebugStateListener = new DebugStateListener();
    
    private boolean fInitialized;
    /**
     * Static, so all instances share the state last reported by MatlabDebugServices.
     */
    private static volatile boolean sDebugging = false;
  
    // Listeners for debugging operations
    private final Subscriber fDebuggerStateRequestSubscriber = debuggerStateRequestSubscriber();
    /**
     * The actions are looked up once at construction, and each subscriber keeps the action it was
     * given.
     */
    private final Subscriber fDebugContinueSubscriber = createDebuggerActionSubscriber(DebuggerManager.getInstance().getContinueActionNoEcho());
    private final Subscriber fDebugStepSubscriber = createDebuggerActionSubscriber(DebuggerManager.getInstance().getStepActionNoEcho());
    private final Subscriber fDebugStepInSubscriber = createDebuggerActionSubscriber(DebuggerManager.getInstance().getStepInActionNoEcho());
    private final Subscriber fDebugStepOutSubscriber = createDebuggerActionSubscriber(DebuggerManager.getInstance().getStepOutActionNoEcho());
    private final Subscriber fDebugExitSubscriber = createDebuggerActionSubscriber(DebuggerManager.getInstance().getExitDebugAction());

    public DebuggerInstaller() {
        initializeListeners();
    }

    /**
     * Add listeners for debugging.
     */
    private void initializeListeners() {
        // Prevents registering the same listeners and subscriptions twice on this instance.
        if (!fInitialized) {
            fMessageService = MessageServiceFactory.getMessageService();
            DebuggerManager.addDebugManagerStateListener(fDebuggerManagerStateListener);
            MatlabDebugServices.addDefaultObserverListener(fDebugStateListener);
            
            fMessageService.subscribe(DEBUGGER_STATE_REQUEST, fDebuggerStateRequestSubscriber);
            fMessageService.subscribe(DEBUG_CONTINUE, fDebugContinueSubscriber);
            fMessageService.subscribe(DEBUG_STEP, fDebugStepSubscriber);
            fMessageService.subscribe(DEBUG_STEP_IN, fDebugStepInSubscriber);
            fMessageService.subscribe(DEBUG_STEP_OUT, fDebugStepOutSubscriber);
            fMessageService.subscribe(DEBUG_EXIT, fDebugExitSubscriber); 
            // Publishes the current state once at startup, so the client has it without sending a
            // request.
            publishDebuggerChange();
            fInitialized = true;
        }
    }
    
    /**
     * Handles publication of the current debug state in response to a client request.
     * 
     * @return A Subscriber that publishes the current debug state
     */
    private Subscriber debuggerStateRequestSubscriber() {
        return new Subscriber() {
            @Override
            public void handle(final Message message) {
                publishDebuggerChange();
            }
        };
   }

    /**
     * Publish a debugger state change
     */
    private void publishDebuggerChange() {
        final Map<String, Boolean> debuggerData = new HashMap<String, Boolean>();
        // Reports debugging if either source says so: the DebuggerManager, or the last
        // MatlabDebugServices notification.
        debuggerData.put("isDebugging", DebuggerManager.isDebugging() || isDebugging());
        fMessageService.publish(DEBUGGER_STATE_CHANGE, debuggerData);
    }
    
    /**
     * Listen for changes to the state of the debugger.
     * @return A listener that publishes changes to the debugger state
     */
    private DebuggerManager.DebuggerManagerStateListener createDebuggerManagerStateListener() {
        return new DebuggerManager.DebuggerManagerStateListener() {
            public void stateUpdated(final DebuggerManager.DebuggerTransition transition, final Class<? extends DebuggerActions> debuggerType) {
                // Changes of the desktop debugger are not published.
                if (MatlabDebuggerActions.class.equals(debuggerType)) {
                    return;
                }
                publishDebuggerChange();
            }
        };
    }

    /**
     * Create a subscriber that will execute an action upon a published message.
     * @param debugAction The action to execute
     * @return A subscriber that runs the action
     */
    private Subscriber createDebuggerActionSubscriber(final Action debugAction) {
        return new Subscriber() {
            @Override
            public void handle(final Message message) {
                // The message content is ignored; the action runs with a null event.
                debugAction.actionPerformed(null);
            }
        };
    }
    
    /**
     * Remove the listeners
     */
    public void dispose() {
        // Undoes every registration made in initializeListeners, for the same listener and
        // subscriber instances.
        MatlabDebugServices.removeDefaultObserverListener(fDebugStateListener);
        DebuggerManager.removeDebugManagerStateListener(fDebuggerManagerStateListener);
        fMessageService.unsubscribe(DEBUGGER_STATE_REQUEST, fDebuggerStateRequestSubscriber);
        fMessageService.unsubscribe(DEBUG_CONTINUE, fDebugContinueSubscriber);
        fMessageService.unsubscribe(DEBUG_STEP, fDebugStepSubscriber);
        fMessageService.unsubscribe(DEBUG_STEP_IN, fDebugStepInSubscriber);
        fMessageService.unsubscribe(DEBUG_STEP_OUT, fDebugStepOutSubscriber);
        fMessageService.unsubscribe(DEBUG_EXIT, fDebugExitSubscriber);
        // Only the constructor calls initializeListeners, so clearing the flag does not
        // re-register anything by itself.
        fInitialized = false;
    }

    /**
     * This listens to the MatlabDebugServices for changes to the debugger state
     */
    private class DebugStateListener extends MatlabDebugAdapter {
        public void doDebugMode(final boolean inDebugMode) {
            // Set the static state to the same value
            setInDebugMode(inDebugMode);
            
            // Notify listeners that the state has changed
            publishDebuggerChange();
        }
        
        /**
         * Stopping in a file, or moving up or down the stack, opens that file in the client
         * editor. The line number is not used.
         */
        public void doDBStop(final String file, final int line) {
            openFile(file);
        }
    
        public void doDbupDbdownChange(final String file, final int line) {
            openFile(file);
        }

    }

    public static boolean isDebugging() {
        return sDebugging;
    }

    private static void setInDebugMode(final boolean inDebugMode) {
        sDebugging = inDebugMode;
    }
    
    /**
     * Does nothing if the resolved file does not exist or no editor service is available.
     */
    private void openFile(String file) {
        final File f = new File(file);
        AbsoluteFile fullPath = MFilePathUtil.accountForPFilesAndMakeAbsolute(f);
        if (fullPath.exists()) {
            ClientServiceRegistryFacade csr = ClientServiceRegistryFactory.getClientServiceRegistryFacade();
            if (csr != null && csr.getEditorService() != null) {
                csr.getEditorService().createOrOpenFile(fullPath.getPath());
            }
        }
    }
}
