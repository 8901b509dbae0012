/*
 * Links a client-side workspace object to MATLAB's workspace change notifications. The add and
 * remove methods register or unregister this observer, deferred until MATLAB is idle. Each update
 * calls the MATLAB function whos with the stored object.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers.variableeditor;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.workspace.MatlabWorkspaceListener;
import com.mathworks.mlwidgets.workspace.WhosInformation;
import com.mathworks.mlwidgets.workspace.WorkspaceChange;
import com.mathworks.mlwidgets.workspace.WorkspaceObserver;

public class WebWorkspaceListener implements WorkspaceObserver {

	//Stores a reference to the handler on the JS side
	private Object fPeerModelWorkspace;

	public WebWorkspaceListener(Object peerModelWorkspace){
		fPeerModelWorkspace = peerModelWorkspace;
	}
	
	public void addWorkspaceListener()
	{
		Matlab.whenMatlabIdle(new Runnable(){
			public void run(){
				MatlabWorkspaceListener.addWorkspaceChangeObserver(WebWorkspaceListener.this);
			}
		});
	}
	
	/**
	 * Registers through addWorkspaceChangeObserverNoUpdate instead of addWorkspaceChangeObserver.
	 */
	public void addWorkspaceListenerNoUpdate()
	{
		Matlab.whenMatlabIdle(new Runnable(){
			public void run(){
				MatlabWorkspaceListener.addWorkspaceChangeObserverNoUpdate(WebWorkspaceListener.this);
			}
		});
	}
	
	public void removeWorkspaceListener(){
		Matlab.whenMatlabIdle(new Runnable(){
			public void run(){
				MatlabWorkspaceListener.removeWorkspaceChangeObserver(WebWorkspaceListener.this);
			}
		});
	}
	
	/**
	 * The change event and whos data are not used. Any error from the whos call is swallowed
	 * without being reported.
	 */
	public void workspaceUpdate(WorkspaceChange event, WhosInformation whos){
		try {
			Matlab.mtFeval("whos", new Object[] {fPeerModelWorkspace}, 0);
		} catch (Exception e) {
			//ignored
		}
	}

}
