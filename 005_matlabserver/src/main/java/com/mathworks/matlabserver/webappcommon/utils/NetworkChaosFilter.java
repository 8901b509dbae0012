package com.mathworks.matlabserver.webappcommon.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Reliable and robust networks are nice. In the real world requests occasionally fail for whatever reason. This makes
 * it challenging to detect network problems because we can't rely upon the network to cause this condition when we
 * need to. This filter is intended to make the network occasionally unreliable in a controlled way in order to exercise
 * the error handling behavior of this application.
 * <p/>
 * This filter will occasionally send an HTTP Error Response when the request matches matching criteria in matchers.
 * As such, this probably isn't useful to run against all requests, but against a subset of them. For
 * example, if we are trying to debug what happens when an image processing fails, we probably don't want to introduce
 * errors in all requests, but only to the image processing requests. In this case, we can use matchers to include
 * only image processing requests.
 */
public class NetworkChaosFilter implements Filter {

    // Enable/Disable the whole filter
    private static boolean enabled = false;

    // Enable/Disable just the error checking
    private static boolean errorsEnabled = true;

    // Probability that an error is introduced. A value of 0.0 would never return an error. A value of 1.0 would always
    // return an error.
    private static double errorRate = 0.01;

    // Possible error codes to return, picked randomly.
    private static int[] possibleErrorCodes = {HttpServletResponse.SC_UNAUTHORIZED,
            HttpServletResponse.SC_NOT_FOUND, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
            HttpServletResponse.SC_BAD_GATEWAY, HttpServletResponse.SC_SERVICE_UNAVAILABLE};

    // If any matcher in the list of Matchers returns true for a given request, then this filter will try to generate
    // an error response.
    private static List matchers = new ArrayList();

    // Enable/Disable the delay feature.
    private static boolean delayEnabled = true;

    // The unit of time that delay is. For example, milliseconds.
    private static TimeUnit delayUnit = TimeUnit.MILLISECONDS;

    // The number of delayUnits to wait for every request.
    private static long delay = 0;

    // A random number generator used for picking errors, etc.
    private static Random random;

    static {
        // The list starts with one RequestMatcher. doFilter casts every element to RequestMatcher,
        // so adding any other type makes matching throw ClassCastException.
        matchers.add(new RequestMatcher());
        random = new Random();
    }


    /**
     * Does nothing
     *
     * @param filterConfig
     */
    public void init(FilterConfig filterConfig) {
    }

    /**
     * Does nothing
     */
    public void destroy() {
    }

    /**
     * Possibly delay and then possibly return an error.
     *
     * @param request
     * @param response
     * @param filterChain
     * @throws IOException
     * @throws ServletException
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        // The delay ignores the matchers and errorsEnabled. Every request passing through an
        // enabled filter is delayed, including ones that later get an error.
        if (enabled && delayEnabled) {
            // Delay the request for a predefined period.
            try {
                // Sleeps on the request thread, so each request holds its thread for the whole
                // delay. A negative delay makes Thread.sleep throw IllegalArgumentException.
                Thread.sleep(getDelayMs());
            } catch (InterruptedException e) {
                // An interrupted sleep fails the request instead of passing it on down the chain.
                throw new ServletException("Error while trying to delay the request.", e);
            }
        }

        if (enabled && errorsEnabled) {
            // If we match one of the incoming matchers, then we will occasionally generate an error, otherwise we will
            // send the request on to the next filter in the chain.
            boolean matches = false;

            // Iterate over all the matchers and see if any of them return true for the request
            Iterator it = matchers.iterator();
            // Stops at the first matcher that returns true. An empty matcher list means no request
            // ever gets an error.
            while (it.hasNext() && !matches) {
                RequestMatcher currentMatcher = (RequestMatcher) it.next();
                matches = currentMatcher.matches(request);
            }

            // If it matches, then introduce an error at a predetermined rate.
            if (matches) {
                // nextDouble is in [0, 1). With the default 0.01, about 1 in 100 matching requests
                // fails. A rate of 0 or less never fails, and 1 or more always fails.
                if (random.nextDouble() < errorRate) {
                    sendErrorResponse(request, response, filterChain);
                    // Returning here skips the rest of the chain, so the servlet never sees the
                    // failed request.
                    return;
                }
            }
        }

        // If errors didn't happen above, be sure to run the rest of the filters.
        filterChain.doFilter(request, response);
    }

    private void sendErrorResponse(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        // possibleErrorCodes must not be empty, or nextInt(0) throws IllegalArgumentException.
        // Non-HTTP responses cannot carry a status code, so they fail with an exception.
        if (response instanceof HttpServletResponse) {
            // Pick a random error code vs. the list of error codes.
            int errorCode = possibleErrorCodes[random.nextInt(possibleErrorCodes.length)];
            ((HttpServletResponse) response).sendError(errorCode);
        } else {
            // If not using HTTP, just send a generic servlet exception.
            throw new ServletException("Error generated by NetworkChaosFilter");
        }
    }


    // Public getters, setters, etc.
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * All settings are static, so changing them affects every instance of this filter at once.
     */
    public static void setEnabled(boolean enabled) {
        NetworkChaosFilter.enabled = enabled;
    }

    public static boolean isErrorsEnabled() {
        return errorsEnabled;
    }

    public static void setErrorsEnabled(boolean errorsEnabled) {
        NetworkChaosFilter.errorsEnabled = errorsEnabled;
    }

    public static double getErrorRate() {
        return errorRate;
    }

    public static void setErrorRate(double errorRate) {
        NetworkChaosFilter.errorRate = errorRate;
    }

    public static int[] getPossibleErrorCodes() {
        return possibleErrorCodes;
    }

    public static void setPossibleErrorCodes(int[] possibleErrorCodes) {
        // The array is stored without copying, so later changes by the caller change which codes
        // can be picked.
        NetworkChaosFilter.possibleErrorCodes = possibleErrorCodes;
    }

    public static List getMatchers() {
        return matchers;
    }

    public static void setMatchers(List matchers) {
        // The list is stored as given and must contain only RequestMatcher instances.
        NetworkChaosFilter.matchers = matchers;
    }

    public static boolean isDelayEnabled() {
        return delayEnabled;
    }

    public static void setDelayEnabled(boolean delayEnabled) {
        NetworkChaosFilter.delayEnabled = delayEnabled;
    }

    /**
     * Return the number of milliseconds to delay.
     * @return long number of milliseconds in delay
     */
    public static long getDelayMs() {
        // toMillis truncates and saturates. For example, 1500 MICROSECONDS gives 1 ms, and an
        // overflowing value becomes Long.MAX_VALUE.
        return delayUnit.toMillis(delay);
    }

    /**
     * Set the delay to be applied to every request.
     * @param delay long number of delayUnits
     * @param delayUnit TimeUnit representing delayUnit
     */
    public static void setDelay(long delay, TimeUnit delayUnit) {
        NetworkChaosFilter.delay = delay;
        NetworkChaosFilter.delayUnit = delayUnit;
    }

}
