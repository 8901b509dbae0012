package com.mathworks.matlabserver.connectorcommon.util;

/**
 * Runtime stack trace checker
 * 
 */
public class StackTraceChecker {
	
	/**
	 * Will check the call stack for the presence of the pairing servlet
	 * 
	 * @return true if pairing servlet is on the stack
	 */
	public static boolean isPairingServletOnStack() {
		return hasStackClass("com.mathworks.matlabserver.webappcommon.transport.json.PairingKeyJsonServlet");
	}
	
	/**
	 * Will check the call stack for the presence of the SslConnector
	 * 
	 * @return true if ssl connector is on the stack
	 */
	public static boolean isSslConnectorOnStack() {
		return hasStackClass("org.eclipse.jetty.server.ssl.SslSocketConnector$SslConnectorEndPoint");
	}
	
	// stack trace checker
	private static boolean hasStackClass(String fullClassName) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		for (StackTraceElement s : stack) {
			String requestClassName = s.getClassName();
			if (requestClassName.equals(fullClassName)) {
				return true;
			}
		}
		return false;
	}
}
