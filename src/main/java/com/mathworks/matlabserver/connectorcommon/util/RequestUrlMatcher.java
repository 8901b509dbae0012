package com.mathworks.matlabserver.connectorcommon.util;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Matches request URIs against lists of paths. A path ending in "*" matches every URI that starts
 * with the part before the "*"; any other path matches its URI exactly.
 */
public class RequestUrlMatcher {

    /**
     * @param listText comma separated paths, e.g. "/messageservice/json,/static/*"; may be null
     * @return the trimmed, non-empty paths
     */
    public static List splitList(String listText) {
        List<String> list = new ArrayList<String>();
        if (listText != null) {
            for (String item : listText.split(",")) {
                if (item.trim().length() > 0) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    public static boolean matchesAny(List patterns, ServletRequest request) {
        String uri = ((HttpServletRequest) request).getRequestURI();
        for (String pattern : (List<String>) patterns) {
            if (pattern.endsWith("*") ? uri.startsWith(pattern.substring(0, pattern.length() - 1)) : uri.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
