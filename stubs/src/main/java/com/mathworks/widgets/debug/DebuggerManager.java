// Stand-in for the host desktop's manager of the debuggers and their actions.
package com.mathworks.widgets.debug;

import com.mathworks.matlab.api.editor.actions.DebuggerActions;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabEvalRequest;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The plain host has no debugger: it is never debugging, its actions are disabled and the state
 * listeners hear no transitions. Performing an action hands its debugger command, without echo, to
 * the host thread, which runs it like any other command.
 */
public class DebuggerManager {

    public enum DebuggerTransition { STARTED, STOPPED }

    public interface DebuggerManagerStateListener {
        void stateUpdated(DebuggerTransition transition, Class<? extends DebuggerActions> debuggerType);
    }

    private static final DebuggerManager instance = new DebuggerManager();
    private static final List<DebuggerManagerStateListener> listeners =
            new CopyOnWriteArrayList<DebuggerManagerStateListener>();

    private final Action continueAction = new DebuggerAction("Continue", "dbcont");
    private final Action stepAction = new DebuggerAction("Step", "dbstep");
    private final Action stepInAction = new DebuggerAction("Step In", "dbstep in");
    private final Action stepOutAction = new DebuggerAction("Step Out", "dbstep out");
    private final Action exitDebugAction = new DebuggerAction("Quit Debugging", "dbquit");

    public static DebuggerManager getInstance() {
        return instance;
    }

    public static boolean isDebugging() {
        return false;
    }

    public static void addDebugManagerStateListener(DebuggerManagerStateListener listener) {
        listeners.add(listener);
    }

    public static void removeDebugManagerStateListener(DebuggerManagerStateListener listener) {
        listeners.remove(listener);
    }

    public Action getContinueActionNoEcho() {
        return continueAction;
    }

    public Action getStepActionNoEcho() {
        return stepAction;
    }

    public Action getStepInActionNoEcho() {
        return stepInAction;
    }

    public Action getStepOutActionNoEcho() {
        return stepOutAction;
    }

    public Action getExitDebugAction() {
        return exitDebugAction;
    }

    /** An action of a debugger that is not running: disabled; performing it runs its command on the host. */
    private static final class DebuggerAction extends AbstractAction {

        private final String command;

        DebuggerAction(String name, String command) {
            super(name);
            this.command = command;
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            MvmContext.get().getExecutor().submit(new MatlabEvalRequest(command));
        }
    }
}
