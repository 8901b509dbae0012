package com.mathworks.matlabserver.connector.api;

import java.lang.reflect.Method;
import java.util.Date;

public abstract class Connector {
    // Dynamic ClassLoader obtained from StandaloneHost, cached after the first successful init()
    private static ClassLoader classLoader = null;
    /**
     * Guarded by the Connector.class lock. It is set only through init(Connector) and read only
     * through getImpl().
     */
    private static Connector impl = null;

    /**
     * Initialize the Connector class with the desired implementation.
     * 
     * @param connector
     *            The implementation all static methods delegate to.
     */
    public static synchronized void init(Connector connector) {
        // Replaces any earlier implementation. Later static calls delegate to the new one.
        impl = connector;
    }

    // Ensure we do not reference the implementation type directly, but use
    // whatever dynamic implementation is set - if it has not been set we fail
    // when querying anything.
    private static Connector getImpl() {
        // This runs StandaloneHost set-up before impl is read, and its result is ignored. A failed
        // load is only printed, so the check below still decides whether callers get an
        // implementation.
        init();

        // Same lock as the synchronized init(Connector), so a newly set implementation is seen
        // here.
        synchronized (Connector.class) {
            // Reached when init(Connector) was never called, or was called with null. Every static
            // accessor therefore throws IllegalStateException rather than returning a default.
            if (impl == null)
                throw new IllegalStateException("Error initializing Connector implementation");

            return impl;
        }
    }

    /**
     * Get the port the MATLAB Connector web server is listening on. If the
     * server is not running, then this will return zero.
     * 
     * @return The port (an integer)
     * 
     * @see #isRunning()
     */
    public static int getPort() {
        Connector conn = getImpl();

        // Not running gives 0 without asking the implementation. The check and the read are two
        // separate calls, so the server can change state between them.
        if (conn.doIsRunning()) {
            return conn.doGetPort();
        }

        return 0;
    }

    public abstract int doGetPort();

    /**
     * Get the secure port the MATLAB Connector web server is listening on. If
     * the server is not running, then this will return zero.
     * 
     * @return The secure port (an integer)
     * 
     * @see #isRunning()
     */
    public static int getSecurePort() {
        Connector conn = getImpl();

        // As in getPort: 0 is returned unless doIsRunning() is true at the time of the check.
        if (conn.doIsRunning()) {
            return conn.doGetSecurePort();
        }

        return 0;
    }

    abstract protected int doGetSecurePort();

    /**
     * Check to see if the Connector server is running.
     * 
     * @return True if it is running, false otherwise
     */
    public static boolean isRunning() {
        return getImpl().doIsRunning();
    }

    protected abstract boolean doIsRunning();

    /**
     * Get the full path to the certificate being served by the connector.
     * 
     * @return A string, containing the complete path to the certificate.
     */
    public static String getCertificateLocation() {
        return getImpl().doGetCertificateLocation();
    }

    abstract protected String doGetCertificateLocation();

    /**
     * Get the URL of the Connector server for a given WebAppId.
     * 
     * @param webAppId
     *            The WebAppId of a running web app
     * @return The complete URL, as a string
     */
    public static String getUrl(String webAppId) {
        return getImpl().doGetUrl(webAppId);
    }

    abstract protected String doGetUrl(String webAppId);

    public static String getHttpUrl(String webAppId) {
        return getImpl().doGetHttpUrl(webAppId);
    }

    abstract protected String doGetHttpUrl(String webAppId);

    public static String getHttpsUrl(String webAppId) {
        return getImpl().doGetHttpsUrl(webAppId);
    }

    abstract protected String doGetHttpsUrl(String webAppId);

    /**
     * Get the URL of the Connector server for a given WebAppId, with an
     * explicit HTTP flag passed to the implementation.
     * 
     * @param webAppId
     *            WebAppId of the application
     * @param allowHttp
     *            Whether the URL should be requested for HTTP access.
     * 
     * @return The url to use to access
     */
    protected static String getUrl(String webAppId, Boolean allowHttp) {
        // Unboxing a null allowHttp throws NullPointerException before the implementation is
        // reached.
        return getImpl().doGetUrl(webAppId, allowHttp.booleanValue());
    }

    abstract protected String doGetUrl(String webAppId, boolean allowHttp);

    /**
     * Get the version of this Connector.
     * 
     * @return The string representation of this Connector version.
     */
    public static String getVersion() {
        return getImpl().doGetVersion();
    }

    abstract protected String doGetVersion();

    /**
     * Ensure the service is running. If it has not been started yet, this will
     * start the service. If it is already started, this will no-op.
     * 
     * @throws Exception
     *             In the case of errors booting up the webserver.
     */
    public static void ensureServiceOn() throws Exception {
        getImpl().doEnsureServiceOn();
    }

    abstract protected void doEnsureServiceOn() throws Exception;

    /**
     * Shutdown the service, if we have one running. If the service is not
     * running, this will no-op.
     * 
     * @throws Exception
     *             In the case of errors shutting down the webserver.
     */
    public static boolean shutdown() throws Exception {
        return getImpl().doShutdown();
    }

    abstract protected boolean doShutdown() throws Exception;

    /**
     * Add an extra web path to the MATLAB Connector webserver.
     * 
     * @param webAppId
     *            Corresponds to a webAppId (such as "matlab").
     * @param fsPath
     *            The location in the local MATLAB installation where the files
     *            are stored that should be made available.
     * @throws Exception
     *             If the WebAppId or location provided is invalid.
     */
    public static void addWebAddOnsPath(String webAppId, String fsPath) throws Exception {
        getImpl().doAddWebAddOnsPath(webAppId, fsPath);
    }

    abstract protected void doAddWebAddOnsPath(String webAppId, String fsPath) throws Exception;

    /**
     * Add static content to the base URL for the webserver. The content is
     * neither persisted nor localized.
     * 
     * @param urlPath
     *            The URL path (off the base URL) for the static content.
     * @param fsPath
     *            The path on the local filesystem that should be used.
     * 
     * @return The complete URL for the requested static content, if it can be
     *         accessed.
     * 
     * @throws Exception
     *             If the content cannot be added.
     */
    public static String addStaticContentOnPath(String urlPath, String fsPath) throws Exception {
        // Defaults: the content is not persisted and not localized. It is equivalent to
        // addStaticContentOnPath(urlPath, fsPath, false, false).
        boolean peristable = false;
        boolean localizeScript = false;
        return addStaticContentOnPath(urlPath, fsPath, peristable, localizeScript);
    }

    public static String addStaticContentOnPath(String urlPath, String fsPath, boolean peristable) throws Exception {
        // Only localization defaults to false here; persistence is left to the caller.
        boolean localizeScript = false;
        return addStaticContentOnPath(urlPath, fsPath, peristable, localizeScript);

    }

    /**
     * Make static content available at a particular location.
     * 
     * @param urlPath
     *            The URL path (off the base URL) for the static content.
     * @param fsPath
     *            The path on the local filesystem for the static content.
     * @param peristable
     *            This says whether the content should be destroyed when the
     *            MATLAB Connector server shuts down, or whether it can be
     *            re-used at a later time.
     * @param localizeScript
     *            This tells MATLAB Connector whether the content should be
     *            served so that it can be localized.
     * 
     * @return The complete URL for the requested static content, if it can be
     *         accessed.
     * 
     * @throws Exception
     *             If the content cannot be added.
     */
    public static String addStaticContentOnPath(String urlPath, String fsPath, boolean peristable,
            boolean localizeScript) throws Exception {
        return getImpl().doAddStaticContentOnPath(urlPath, fsPath, peristable, localizeScript);
    }

    abstract protected String doAddStaticContentOnPath(String urlPath, String fsPath, boolean peristable,
            boolean localizeScript) throws Exception;

    public static String getStaticContentOnPath(String urlPath) throws Exception {
        return getImpl().doGetStaticContentOnPath(urlPath);
    }

    /**
     * This default always throws. getStaticContentOnPath works only when the implementation
     * overrides this method.
     */
    protected String doGetStaticContentOnPath(String urlPath) throws Exception {
        throw new RuntimeException();
    }

    public static String removeStaticContentOnPath(String urlPath) throws Exception {
        return getImpl().doRemoveStaticContentOnPath(urlPath);
    }

    /**
     * This default always throws. removeStaticContentOnPath works only when the implementation
     * overrides this method.
     */
    protected String doRemoveStaticContentOnPath(String urlPath) throws Exception {
        throw new RuntimeException();
    }

    /**
     * Set when the MATLAB Connector server was last started.
     * 
     * @param time
     *            The start time.
     */
    public static void setStartingSince(Date time) {
        getImpl().doSetStartingSince(time);
    }

    protected abstract void doSetStartingSince(Date time);

    /**
     * Cache some state about the MATLAB Connector server.
     * 
     * @param isRunning
     *            Is the server running?
     * @param port
     *            The port the server is on.
     * @param sslPort
     *            The secure port the server is on.
     */
    public static void setCachedState(boolean isRunning, int port, int sslPort) {
        getImpl().doSetCachedState(isRunning, port, sslPort);
    }

    protected abstract void doSetCachedState(boolean isRunning, int port, int sslPort);

    /**
     * Get an {@link ConnectorLifecycleHelper} to control the lifecycle of MATLAB Connector.
     * 
     * @return An {@link ConnectorLifecycleHelper} object, which has methods on it for starting/stopping/
     * signaling to MATLAB Connector.
     */
    public static ConnectorLifecycleHelper getLifecycleHelper() {
        return getImpl().doGetLifecycleHelper();
    }

    protected abstract ConnectorLifecycleHelper doGetLifecycleHelper();

    /**
     * Get the dynamic ClassLoader for this Connector. Once obtained, the
     * ClassLoader is cached and returned on later calls.
     * 
     * Essentially, this just calls
     * "StandaloneHost.init(); StandaloneHost.getDynamicClassLoader();".
     * 
     * @return The ClassLoader for this Connector, or null if initialization
     *         failed.
     */
    public static ClassLoader init() {
        // The cached loader is returned under the lock. Only a non-null result is cached, so a
        // failed or null result makes every later call try again.
        synchronized (Connector.class) {
            if (classLoader != null) {
                return classLoader;
            }
        }

        // StandaloneHost.init runs outside the lock. Two threads arriving before the cache is set
        // may both invoke it, and the later assignment wins.
        try {
            // Load StandaloneHost through the ClassLoader that loaded this class.
            Class<?> standaloneHostClass = Connector.class.getClassLoader()
                    .loadClass("com.mathworks.connector.standalone_host.StandaloneHost");
            Method initMethod = standaloneHostClass.getMethod("init");
            initMethod.invoke(null);

            // The lookup and the store are done under the lock so readers above never see a
            // half-set field.
            synchronized (Connector.class) {
                Method getLoaderMethod = standaloneHostClass.getMethod("getDynamicClassLoader");
                classLoader = (ClassLoader) getLoaderMethod.invoke(null);
                return classLoader;
            }
        } catch (Exception e) {
            System.out.println("Unable to initialize connector: " + e.getMessage());
            return null;
        }
    }
}
