package com.mathworks.matlabserver.worker_config_management.logging;

import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * This class will be used to configure the root logger for the entire java process.
 *
 */
public class LoggingManager {
	
	/**
	 * The empty name selects the root logger, so handlers attached here receive records from every
	 * logger in the process.
	 */
	private static final String ROOT_LOGGER = "";
	
	/**
	 * Synchronized so that concurrent calls cannot interleave handler removal and addition. A null
	 * bean leaves the current logging setup untouched.
	 */
	public static synchronized void apply(MatlabServerConfigBean configBean) {
		if (configBean != null) {
			if (configBean.isEnableConsoleLogging()) {
				enableConsoleLogging();
			} else {
				removeAllConsoleLogging();
			}
			
			setFileLogging(configBean.getLogFileName(), configBean.getLogFileFormat(), configBean.getLogLevel());
		}
	}
	
	/**
	 * This adds at most one ConsoleHandler, so repeated calls never duplicate console output. It
	 * is public and not synchronized.
	 */
	public static void enableConsoleLogging() {
		boolean foundConsoleHandler = false;
		Logger rootLogger = getRootLogger();
		Handler[] handlerList = rootLogger.getHandlers();
		for (Handler handler : handlerList) {
			if (handler instanceof ConsoleHandler) {
				foundConsoleHandler = true;
				break;
			}
		}
		if (!foundConsoleHandler) {
			ConsoleHandler cHandler = new ConsoleHandler();
			rootLogger.addHandler(cHandler);
		}
	}
	
	private static void removeAllConsoleLogging() {
		Logger rootLogger = getRootLogger();
		Handler[] handlerList = rootLogger.getHandlers();
		// getHandlers returns an array, so removing handlers inside this loop does not disturb the
		// iteration.
		for (Handler handler : handlerList) {
			if (handler instanceof ConsoleHandler) {
				rootLogger.removeHandler(handler);
			}
		}
	}

	private static void removeAllFileLogging() {
		Logger rootLogger = getRootLogger();
		Handler[] handlerList = rootLogger.getHandlers();
		for (Handler handler : handlerList) {
			if (handler instanceof FileHandler) {
				rootLogger.removeHandler(handler);
				handler.close();
			}
		}
	}
	
	/**
	 * File handlers are always removed first. An empty or null file name therefore just turns file
	 * logging off.
	 */
	private static void setFileLogging(String fileName, String format, Level level) {
		// Remove all file logging prior to (re)adding new log file handler
		removeAllFileLogging();
		
		if(StringUtils.isNotEmpty(fileName)) {
			try {
				// Make sure the file can be created and written to
				File file = new File(fileName);
				// The result is ignored because an existing file is acceptable; canWrite covers
				// both the new and the existing case.
				file.createNewFile();
				if(file.canWrite()) {
					// Note that we will be using the root logger but we will not be enabling 
					// all logging. Only the messages that are of the level specified
					// or above will be written to the file specified.
					Logger rootLogger = getRootLogger();
					
					boolean append = true;
					FileHandler fileHandler = new FileHandler(fileName, append);
					
					// Only the exact, case-sensitive value "xml" selects XML output. Null or any
					// other value gives plain text.
					if(format != null && format.equals("xml")) {
						fileHandler.setFormatter(new XMLFormatter());
					} else {
						fileHandler.setFormatter(new SimpleFormatter());
					}
					
					// set level that log file handler cares about	
					fileHandler.setLevel(level);
	
					//set level that root logger cares about
					rootLogger.setLevel(level);
	
					//add new log file handler to root logger
					rootLogger.addHandler(fileHandler);
					
					// Logged after the handler is added so the marker reaches the new file, as
					// long as the level admits INFO.
					rootLogger.info("*** ADDING NEW LOG HANDLER ***");
				} else {
					System.err.println("Invalid log file specified in worker.properties: " + fileName);		
				}
			} catch(IOException e) {
				System.err.println("Invalid log file specified in worker.properties: " + fileName);		
			}
		}

	}
	
	private static Logger getRootLogger() {
		return Logger.getLogger(ROOT_LOGGER);
	}
	
}
