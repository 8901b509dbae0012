/*
 * Decides whether a servlet request may proceed. A request passes if it reached a localhost URL
 * from a local loopback address, or if its URI matches a configured whitelist. initialize replaces
 * the shared static state: the enabled flag, the compiled whitelist, the URL prefixes and the
 * local addresses. Until it runs the address list is empty, so isFromLocalhost returns false.
 * isAllowed combines the three tests and stops at the first one that passes.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Embedded helper class using to check that the request is from local host.
 */
public class LocalhostCheckHelper {

    /**
     * When false, isAllowed lets every request through without looking at it.
     */
    private static boolean enabled = true;
    private static List whiteList = new ArrayList();
    private static List localhostUrlPrefixes = new ArrayList();
    private static ArrayList localhostAddresses = new ArrayList();

    /**
     * Replaces all four static fields together; calling it again rebuilds the address list from
     * the network interfaces as they are at that moment.
     */
    public static void initialize(final boolean enable, final String whitelist, final int allowedPort) {
        enabled = enable;
        whiteList = UrlPatternMatcher.compilePatterns(whitelist);
        localhostUrlPrefixes = defaultLocalhostUrls();
        localhostAddresses = loadLocalAddresses();
    }

    public static boolean isAllowed(final ServletRequest request) {
        return (!enabled || isFromLocalhost(request) || UrlPatternMatcher.matchesRequestUri(whiteList, request));
    }


    public static boolean isFromLocalhost(final ServletRequest request) {
        return isLocalhostUrl((((HttpServletRequest) request).getRequestURL()).toString())
                && localhostAddresses.contains((request.getRemoteAddr()).toString());
    }

    public static boolean isLocalhostUrl(final String url) {
        return startsWithAny(url, localhostUrlPrefixes);
    }

    private static List defaultLocalhostUrls() {
        return Arrays.asList("http://localhost:", "http://127.0.0.1:", "https://localhost:", "https://127.0.0.1:");
    }

    private static ArrayList loadLocalAddresses() {
        final String[] loopbackAddresses = new String[]{"127.0.0.1", "0:0:0:0:0:0:0:1"};
        try {
            final ArrayList addresses = new ArrayList(Arrays.asList(loopbackAddresses));
            final Enumeration interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                final java.net.NetworkInterface iface = (java.net.NetworkInterface) interfaces.nextElement();
                final java.util.Enumeration ifaceAddresses = iface.getInetAddresses();

                while (ifaceAddresses.hasMoreElements()) {
                    final java.net.InetAddress iAddr = (java.net.InetAddress) ifaceAddresses.nextElement();
                    // The two loopback literals are always present, and only IPv6 loopback
                    // addresses are added from the interfaces. For example, 0:0:0:0:0:0:0:1%1
                    // becomes 0:0:0:0:0:0:0:1 once the scope suffix is stripped; the duplicate
                    // entry this can create does not affect contains.
                    if (iAddr.isLoopbackAddress() && iAddr instanceof java.net.Inet6Address) {
                        String addr6 = iAddr.getHostAddress().toString();
                        // strip off %1 at the end
                        if (addr6.endsWith("%1")) {
                            addr6 = addr6.substring(0, addr6.length() - 2);
                        }
                        addresses.add(addr6);
                    }
                }
            }

            return addresses;
        } catch (Exception ex) {
            // Any failure while enumerating interfaces falls back to just the two loopback
            // literals.
            return new ArrayList(Arrays.asList(loopbackAddresses));
        }
    }

    private static boolean startsWithAny(final String s, final List prefixes) {
        // A null URL or a null prefix list yields false.
        if (s != null && prefixes != null) {
            for (final String o : (java.util.List<String>) prefixes) {
                if (s.startsWith(o)) {
                    return true;
                }
            }
        }
        return false;
    }

}
