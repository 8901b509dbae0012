package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Private nonce and expiration date store. 
 *
 */
class SessionNonceStore {
	final static Random random = new SecureRandom();
	final static Map nonceExpiry = Collections.synchronizedMap(new HashMap());
	protected static Date nextCleanup = new Date();

	/**
	 * Generate a new nonce value, and add it to the store.
	 * 
	 * @return a new nonce string object
	 */
	static String newNonce() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
              sb.append(String.format("%02X", b));
        }
        String nonceValue = sb.toString();
        
        nonceExpiry.put(nonceValue, new Date(System.currentTimeMillis() + WebServerConfig.getSessionNonceTimeout()));
        return nonceValue;
	}
	
	/**
	 * Consume (remove) nonce from the store. 
	 * 
	 * @param pnonce string
	 * @return true if the removed (consumed) nonce has not expired
	 */
	static boolean consumeNonce(String pnonce) {
		boolean matchFound = false;
		if (pnonce!=null && !pnonce.isEmpty() && nonceExpiry.containsKey(pnonce)) {
			synchronized (nonceExpiry) {

				// double-check under the lock
				if (nonceExpiry.containsKey(pnonce)) {
					Date nonceExp = (Date) nonceExpiry.get(pnonce);
					matchFound = nonceExp.after(new Date());
					// consume (remove) the nonce whether or not it has expired
					nonceExpiry.remove(pnonce);
				}
			}
		}
		return matchFound;
	}

	static boolean matchesStaticNonce(String nonce) {
		
		// set static nonce value once
		
		if(SessionNonceHelper.staticNonce==null){
			synchronized (SessionNonceHelper.sessionRegistry) {
				if(SessionNonceHelper.staticNonce==null){
					try {
						Class<?> clazz = Class.forName("com.mathworks.matlabserver.connector.StaticNonce");
						Method m = clazz.getMethod("get"); // returns value on class
						SessionNonceHelper.staticNonce = (String) m.invoke(null); // pass static method
					} catch (Exception e) {
						SessionNonceHelper.staticNonce = ""; // don't keep repeating attempts on failure case
						return false;
					}
				}	
			}
		}
		
		// compare against static value
		
		return !(nonce == null || nonce.isEmpty()) && nonce.equals(SessionNonceHelper.staticNonce);
	}

	/**
	 * Remove expired nonces from the store.
	 */
	static void removeExpiredNonces() {
		Date now = new Date();
		if (now.after(nextCleanup)) {
			synchronized (nonceExpiry) {
				if (now.after(nextCleanup)) {
					// purge the expired nonces
					Iterator it = nonceExpiry.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry nonce = (Map.Entry) it.next();
						Date nonceExp = (Date) nonce.getValue();
						if (!nonceExp.after(now)) {
							it.remove();
						}
					}
					// determine next cleanup
					nextCleanup = new Date(System.currentTimeMillis() + WebServerConfig.getExpiredNonceCleanUpDuration());
				}
			}
		}
	}
}
