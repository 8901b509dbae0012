package com.mathworks.matlabserver.connector.api.matlab;

import com.mathworks.services.Prefs;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides support services to the autostart feature.
 */
public class AutoStartHelper
{
	private static final String AUTOSTART_FEATUREON = "MATLAB_CONNECTOR_AUTOSTART_FEATUREON";
	private static final boolean AUTOSTART_FEATUREON_DEFAULT = true;
	private static final String AUTOSTART_ENABLED = "MATLAB_CONNECTOR_AUTOSTART_ENABLED";
	private static final boolean AUTOSTART_ENABLED_DEFAULT = true;
	/**
	 * Together with the next value: retry every 1000 ms, up to 180 times, which is about three
	 * minutes of listener hook-ups.
	 */
	private static final int AUTOSTART_EVENT_RETRYINTERVAL_DEFAULT = 1000;
	private static final int AUTOSTART_EVENT_MAXRETRIES_DEFAULT = 180;
	/**
	 * In seconds. isStarting compares it with elapsed milliseconds divided by 1000.
	 */
	private static final int AUTOSTART_ISTARTING_MAX_WAIT_TIME = 180;

	public static final AtomicBoolean invokedStartServiceIfApplicable = new AtomicBoolean(false);

	/**
	 * Get the property for whether the autostart feature is enabled or not.
	 * @return Whether the autostart feature is on or off.
	 */
	public static boolean getIsFeatureOn()
	{
		// Checks to see if the user has the preference set.  If not, returns the default value.
		return Prefs.getBooleanPref(AUTOSTART_FEATUREON, AUTOSTART_FEATUREON_DEFAULT);
	}

	/**
	 * Set the property for whether the autostart feature is enabled or not.
	 * @param featureOn Whether the autostart feature is on or off.
	 */
	public static void setIsFeatureOn(boolean featureOn)
	{
		Prefs.setBooleanPref(AUTOSTART_FEATUREON, featureOn);
	}

	/**
	 * Get the property for whether autostart is enabled or not.
	 * @return Whether autostart is enabled.
	 */
	public static boolean getAutoStartEnabled()
	{
		// Checks to see if the user has the preference set.  If not, returns the default value.
		return Prefs.getBooleanPref(AUTOSTART_ENABLED, AUTOSTART_ENABLED_DEFAULT);
	}

	/**
	 * Set the property for whether autostart is enabled or not.
	 * @param enable Whether autostart is enabled.
	 */
	public static void setAutoStartEnabled(boolean enable)
	{
		Prefs.setBooleanPref(AUTOSTART_ENABLED, enable);
	}
	
	/**
	 * If the environment supports it, starts (or causes to be started) dependent services.
	 */
	protected static void startServiceIfApplicable()
	{
		// The flag lets only the first call proceed. A call rejected by the checks below is never
		// retried.
		if(!invokedStartServiceIfApplicable.getAndSet(true))
		{
			// A recent setStartingSince call suppresses autostart until it times out.
			if (!isStarting() && getIsFeatureOn() && getAutoStartEnabled())
			{
				// Invoke a runnable when a given user event comes in.
				RunOnInputRequestEvent.invoke(new AutoStartRunnable(), AUTOSTART_EVENT_RETRYINTERVAL_DEFAULT, AUTOSTART_EVENT_MAXRETRIES_DEFAULT);
			}
		}
	}
	
	// Time since which the server is in a starting state, until the timeout.
	private static Date startingSince = null;
	
	/**
	 * Set the starting since time, used to know how long the server has been in the starting state.
	 * @param time time at which starting began
	 */
	public static void setStartingSince(Date time)
	{
		startingSince = time;
	}

	/**
	 * Return whether we are in a starting state.
	 * @return true if the starting time was set and has not timed out
	 */
	public static synchronized boolean isStarting()
	{
		if (startingSince != null)
		{
			long diff = (new Date()).getTime() - startingSince.getTime();
			// Integer division truncates, so 180999 ms gives 180 and still counts as starting.
			// 181000 ms gives 181 and does not.
			if ((diff/1000) <= AUTOSTART_ISTARTING_MAX_WAIT_TIME)
			{
				return true;
			}
			else
			{
				// Clearing on timeout lets later calls return false without recomputing.
				startingSince = null;
				return false;
			}
		}
		return false;
	}
}
