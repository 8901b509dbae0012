package com.mathworks.matlabserver.connector.api.matlab;

import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.eventmgr.EventMgr;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.InputRequestEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Invoke a runnable when an InputRequestEvent comes in.
 * 
 *
 */
class RunOnInputRequestEvent
{
	private static final Logger logger = Logger.getLogger(RunOnInputRequestEvent.class.getName() );
	/**
	 * Asynchronously registers listeners for InputRequestEvent that run the given task once.
	 * 
	 * @param taskToRun action to run on user input
	 * @param retryInterval time to wait between attempts to add a listener 
	 * @param maxRetries number of attempts to add a listener
	 */
	public static void invoke(Runnable taskToRun, int retryInterval, int maxRetries)
	{
		runAsync(new RetryEventMgrRunnable(taskToRun,retryInterval, maxRetries));	
	}
	

	private static void runAsync(Runnable runnable)
	{
		// Each call gets its own executor. The daemon thread never keeps the JVM alive.
		ExecutorService executor = Executors.newSingleThreadExecutor(new 			
				ThreadFactory(){
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r);
						thread.setName("Connector Runnable");
						thread.setDaemon(true);
						return thread;
					}
				});
		
		try
		{
			executor.submit(runnable);
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, "Failed to run task.", e);
		}
		finally
		{
			// shutdown lets the submitted task finish but accepts no more, so the thread ends when
			// the retry loop returns.
			executor.shutdown();
		}
		
	}
	
	/**
	 * The purpose of this class is to retry hooking up a listener for user input until the task has run
	 * or the retries are used up. 
	 *  
	 */
	private static class RetryEventMgrRunnable implements Runnable
	{

		private final int retryInterval;
		private final int maxRetries;
		private final Runnable taskToRun;
		
		public RetryEventMgrRunnable(Runnable taskToRun, int retryInterval, int maxRetries)
		{
			this.retryInterval= retryInterval;
			this.maxRetries = maxRetries;
			this.taskToRun = taskToRun;
		}

		@Override
		public void run() 
		{

			// Each pass adds a new listener while the task is still waiting, so several can be
			// registered at once. The loop stops early once any listener has run the task.
			for(int i = 0 ; i < maxRetries && RunOnInputRequestEvent.TaskListener.waitingToRun.get(); i++)
			{
				// After every retryInterval try to obtain an eventMgr, so the service starts running as user does some action.
				MVM mvm = MvmContext.get();
				EventMgr eventMgr = mvm.getEventMgr();
				TaskListener listener = new TaskListener(eventMgr, taskToRun);
				eventMgr.addMvmListener(listener, InputRequestEvent.class);

				try {
					// An interrupt is swallowed, and the loop keeps going.
					Thread.sleep(retryInterval);
				} catch (Exception e) {
					// Do not need to cascade this exception
				}
			}	
		}
	}
	
	/**
	 * The listener that runs the task when InputRequestEvent is triggered.
	 *
	 * The task only gets run once.
	 */
	private static class TaskListener implements MvmListener<InputRequestEvent>
	{
		/**
		 * Static, so it is shared by every listener and every invoke call. Once one task has run,
		 * tasks from later invoke calls never run.
		 */
		public static final AtomicBoolean waitingToRun = new AtomicBoolean(true);
		private final EventMgr eventMgr;
		private final Runnable serviceToRun;
		
		TaskListener(EventMgr eventMgr, Runnable serviceToRun)
		{
			this.eventMgr = eventMgr;
			this.serviceToRun = serviceToRun;
		}
		
		
		/**
		 * Overridden input request, that if fired will cause this code to be run.
		 * @param event is ignored
		 */
		@Override
		public void mvmChanged(InputRequestEvent event) 
		{
			try
			{
				// Removed before the flag check so that listeners that lose the race also detach.
				eventMgr.removeMvmListener(this, InputRequestEvent.class);
				// compareAndSet lets exactly one listener run the task, even if several fire
				// together.
				if(waitingToRun.compareAndSet(true, false))
				{
					serviceToRun.run();
				}
			}
			catch (Exception e)
			{
				// Exceptions from the task are swallowed here. With assertions disabled, nothing
				// is reported.
				assert (false);
			}
		}
	};
}
