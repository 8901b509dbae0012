package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Resolves this machine's host name once and caches it in a static field. It tries a reverse DNS
 * lookup bounded by a configured timeout, then the local canonical name, then "localhost".
 */
public class HostNameRetriever {
    private static final Logger logger = Logger.getLogger(HostNameRetriever.class.getName());

    private static final Object hostNameLock = new Object();
    private static String hostName = null;


    public static String getHostName() {

        if (hostName == null) {
            synchronized (hostNameLock) {
                // Checked again under the lock so only the first caller runs the lookup and later
                // callers reuse its result.
                if (hostName == null) {
                    hostName = retrieveHostNameWithTimeout();
                    // use PC name only if reverse lookup fails.
                    if ((hostName == null) || hostName.equals("")) {
                        hostName = lookupLocalHostName();
                    }

                    logger.log(Level.INFO, "Host name found: {0}", hostName);
                }
            }
        }

        return hostName;
    }

    /**
     * Retrieve the host name via the local host details.
     *
     * @return host name of this machine
     */
    private static String lookupLocalHostName() {
        String pcName = null;
        try {
            pcName = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (Exception ex) {
            // Any failure yields "localhost".
            logger.log(Level.WARNING, "Failed to retrieve hostname. Default to 'localhost'.", ex);
            pcName = "localhost";
        }

        return pcName;
    }

    /**
     * Retrieve host name with a timeout.
     *
     * @return host name if found within timeout, null otherwise.
     */
    private static String retrieveHostNameWithTimeout() {
        String result = null;
        try {
            // The lookup runs on a daemon thread so a stuck DNS query costs at most the configured
            // number of seconds. A timeout, an interruption or an exception inside the task all
            // land in the catch and return null.
            result = (String) Executors.newSingleThreadExecutor(new HostNameThreadFactory()).submit(new HostNameCallable()).get(WebServerConfig.getHostNameRetrieverTimeOut(), TimeUnit.SECONDS);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Failed to retrieve host name.", ex);
        }

        return result;
    }


    /**
     * Retrieve the host name by looking up the PTR DNS record for this machine.
     *
     * @return host name of this machine
     */
    static String reverseDnsLookup() {
        String name = null;
        DirContext ctx = null;
        try {
            // get a directory context
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
            ctx = new InitialDirContext(env);

            // craft reverse lookup request
            final String localhostIp = InetAddress.getLocalHost().getHostAddress();
            final List ipParts = new ArrayList();
            for (StringTokenizer st = new StringTokenizer(localhostIp, "."); st.hasMoreElements(); ) {
                ipParts.add(st.nextToken());
            }
            Collections.reverse(ipParts);
            StringBuilder lookup = new StringBuilder();
            for (final String aPart : (java.util.List<String>) ipParts) {
                lookup.append(aPart).append(".");
            }
            lookup.append("in-addr.arpa");

            // make reverse lookup request
            final Attributes attributes = ctx.getAttributes(lookup.toString(), new String[]{"PTR"});
            final NamingEnumeration entries = attributes.getAll();
            while (entries.hasMoreElements()) {
                final Attribute attribute = (Attribute) entries.next();
                final Enumeration attributeEntries = attribute.getAll();
                if (attributeEntries != null && attributeEntries.hasMoreElements()) {
                    // Only the first value of the first non-empty attribute is used.
                    name = attributeEntries.nextElement().toString();

                    // strip out the trailing '.' if there is one
                    if (name.endsWith(".")) {
                        // PTR answers are fully qualified with a trailing dot, so "pc1.lan."
                        // becomes "pc1.lan".
                        name = name.substring(0, name.length() - 1);
                    }
                    break;
                }
            }

        } catch (Exception ex) {
            // eat any exception, just return null for host name
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (Exception ex) {
                    // ignore failure to close
                }
            }
        }

        return name;
    }


}
