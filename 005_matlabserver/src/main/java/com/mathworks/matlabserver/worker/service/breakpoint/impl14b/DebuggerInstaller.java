/*
 * Connects the desktop debugger to a message service so a client can follow and drive debugging.
 * The first instance built registers listeners for Java debugger transitions and MATLAB debug-mode
 * events, subscribes handlers for a state request and for continue, step, step-in, step-out and
 * exit commands, then publishes the current state; later instances register nothing. Each
 * debug-mode change, non-MATLAB transition or state request ends in publishDebuggerChange, which
 * sends a map with one "isDebugging" flag. A static lock, flag and owner reference keep a single
 * registration, and dispose on any instance removes the owner's.
 */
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

public class DebuggerInstaller {
    private MessageService fMessageService;
    private static final String DEBUGGER_STATE_CHANGE =           "/editor/debugger/debugger-state-change";
    private static final String DEBUGGER_STATE_REQUEST =          "/editor/debugger/debugger-state-request";
    private static final String DEBUG_CONTINUE =                  "/editor/debugger/debug-continue";
    private static final String DEBUG_STEP =                      "/editor/debugger/debug-step";
    private static final String DEBUG_STEP_IN =                   "/editor/debugger/debug-step-in";
    private static final String DEBUG_STEP_OUT =                  "/editor/debugger/debug-step-out";
    private static final String DEBUG_EXIT =                      "/editor/debugger/debug-exit";


    /**
     * Built by a field initializer, so every instance owns one, even an instance that never
     * registers it.
     */
    private final DebuggerManager.DebuggerManagerStateListener fDebuggerManagerStateListener = createDebuggerManagerStateListener();
    private final MatlabDebugObserver fDebugStateListener = new DebugStateListener();

    /**
     * Shared by all instances and only read or written under sLock; sOwner is the instance whose
     * listeners and subscribers are actually registered.
     */
    private static boolean sInitialized = false;
    private static DebuggerInstaller sOwner = null;
    private static final Object sLock = new Object();

    /**
     * Volatile because isDebugging reads it without taking sLock, so a write from the MATLAB
     * observer is seen by any thread that reads it later.
     */
    private static volatile boolean sDebugging = false;

    /**
     * Field initializers run before the constructor body, so these subscribers are created for
     * every instance, but only the owner's are ever subscribed.
     */
    private final Subscriber fDebuggerStateRequestSubscriber = debuggerStateRequestSubscriber();
    private final Subscriber fDebugContinueSubscriber = createDebuggerActionSubscriber(DebuggerManager.getInstance().getContinueActionNoEcho());
    private final Subscriber fDebugStepSubscriber =     createDebuggerActionSubscriber(DebuggerManager.getInstance().getStepActionNoEcho());
    private final Subscriber fDebugStepInSubscriber =   createDebuggerActionSubscriber(DebuggerManager.getInstance().getStepInActionNoEcho());
    private final Subscriber fDebugStepOutSubscriber =  createDebuggerActionSubscriber(DebuggerManager.getInstance().getStepOutActionNoEcho());
    private final Subscriber fDebugExitSubscriber =     createDebuggerActionSubscriber(DebuggerManager.getInstance().getExitDebugAction());

	public DebuggerInstaller() {
        initializeListeners();
	}

    private void initializeListeners(){
        synchronized (sLock) {
            if (!sInitialized){
                // Set only on the owning instance; publishDebuggerChange depends on it, which
                // works because every registered callback is bound to the owner.
                fMessageService = MessageServiceFactory.getMessageService();

                // tracks debugger transitions from java
                DebuggerManager.addDebugManagerStateListener(fDebuggerManagerStateListener);

                // register for callback on debug mode, dbstop and dbup/dbdown events from MATLAB
                MatlabDebugServices.addDefaultObserverListener(fDebugStateListener);

                fMessageService.subscribe(DEBUGGER_STATE_REQUEST, fDebuggerStateRequestSubscriber);
                fMessageService.subscribe(DEBUG_CONTINUE, fDebugContinueSubscriber);
                fMessageService.subscribe(DEBUG_STEP, fDebugStepSubscriber);
                fMessageService.subscribe(DEBUG_STEP_IN, fDebugStepInSubscriber);
                fMessageService.subscribe(DEBUG_STEP_OUT, fDebugStepOutSubscriber);
                fMessageService.subscribe(DEBUG_EXIT, fDebugExitSubscriber);

                // re-sync the debugger state
                publishDebuggerChange();
                // Recorded after all registrations succeed, so dispose can find the instance
                // holding the live subscriptions.
                sOwner = this;
                sInitialized = true;
            }
        }
    }

    private Subscriber debuggerStateRequestSubscriber() {
        return new Subscriber() {
            @Override
            public void handle(com.mathworks.messageservice.Message message) {
                publishDebuggerChange();
            }
        };
    }

    private void publishDebuggerChange() {
        final Map<String, Boolean> debuggerData = new HashMap<String, Boolean>();
        // True when either source reports debugging, e.g. DebuggerManager false but the MATLAB
        // flag true gives {"isDebugging": true}.
        debuggerData.put("isDebugging", DebuggerManager.isDebugging() || isDebugging());

        fMessageService.publish(DEBUGGER_STATE_CHANGE, debuggerData);
    }

    private DebuggerManager.DebuggerManagerStateListener createDebuggerManagerStateListener() {
        DebuggerManager.DebuggerManagerStateListener debuggerManagerStateListener = new DebuggerManager.DebuggerManagerStateListener() {
            @Override
            public void stateUpdated(DebuggerManager.DebuggerTransition transition, Class<? extends DebuggerActions> debuggerManager) {
                // MATLAB debugger transitions are reported through the debug observer, so ignore them here
                if (MatlabDebuggerActions.class.equals(debuggerManager)) {
                    return;

                }
                // Only transitions from other debugger action types reach this line, since MATLAB
                // transitions already publish through the debug observer.
                publishDebuggerChange();
            }
        };
        return debuggerManagerStateListener;
    }

    private Subscriber createDebuggerActionSubscriber(final Action debugAction) {
        return new Subscriber() {
            public void handle(Message message) {
                // The message content is ignored: any message on the channel fires the bound
                // action once, with a null event.
                debugAction.actionPerformed(null);
            }
        };
    }

    public void dispose() {
        synchronized (sLock) {
            if (sInitialized) {
                // A non-owner hands off to the owner; the nested call takes sLock again, which
                // Java monitors allow, and since it runs on the owner it does the removal.
                if (sOwner != this) {
                    sOwner.dispose();
                    return;
                }
                MatlabDebugServices.removeDefaultObserverListener(fDebugStateListener);
                DebuggerManager.removeDebugManagerStateListener(fDebuggerManagerStateListener);

                fMessageService.unsubscribe(DEBUGGER_STATE_REQUEST, fDebuggerStateRequestSubscriber);
                fMessageService.unsubscribe(DEBUG_CONTINUE, fDebugContinueSubscriber);
                fMessageService.unsubscribe(DEBUG_STEP, fDebugStepSubscriber);
                fMessageService.unsubscribe(DEBUG_STEP_IN, fDebugStepInSubscriber);
                fMessageService.unsubscribe(DEBUG_STEP_OUT, fDebugStepOutSubscriber);
                fMessageService.unsubscribe(DEBUG_EXIT, fDebugExitSubscriber);
                // Clearing both lets a later constructed instance register again from scratch.
                sOwner = null;
                sInitialized = false;
            }
        }
	}


    // Listener for debug mode, dbstop, dbdown, dbup changes from Matlab
    private class DebugStateListener extends MatlabDebugAdapter {
        @Override
        public void doDebugMode(boolean inDebugMode) {
            // The flag is set before publishing so the published map already holds the new mode.
            setInDebugMode(inDebugMode);
            publishDebuggerChange();
        }

        @Override
        public void doDBStop(String fileName, int lineNumber){
            // On a breakpoint stop the stopped file is opened; the line number is not used.
            openFile(fileName);
        }

        @Override
        public void doDbupDbdownChange(String fileName, int lineNumber){
            openFile(fileName);
        }
    }

    public static boolean isDebugging() {
        return sDebugging;
    }

    private static void setInDebugMode(boolean isDebugging) {
        sDebugging = isDebugging;
    }

    /**
	 * Opens the requested file.
	 */
	private void openFile(String fileName) {
			final File file = new File(fileName);
			// The path is made absolute, with P-files taken into account, before checking
			// existence.
			final AbsoluteFile absFile = MFilePathUtil.accountForPFilesAndMakeAbsolute(file);
			if ( absFile.exists() ) {
                // Nothing is opened if the file is missing or no editor service is available; no
                // error is reported.
                ClientServiceRegistryFacade clientServiceRegistryFacade = ClientServiceRegistryFactory.getClientServiceRegistryFacade();
                if (clientServiceRegistryFacade != null && clientServiceRegistryFacade.getEditorService() != null ){
                    clientServiceRegistryFacade.getEditorService().openFileForDebugging(absFile.getPath());
                }
			}
	}
}
