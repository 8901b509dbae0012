package com.mathworks.matlabserver.worker_config_management;

import com.mathworks.matlabserver.common.rest.RestClientConfig;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mutable, serializable holder for worker and gateway settings. Every setter stores its argument
 * as given, with no range, null or format check, so any validation has to happen before a value is
 * set or where it is read. Nothing here is synchronized. An instance filled in on one thread and
 * read on another needs a happens-before edge between them, such as a volatile write, a lock or a
 * thread start.
 */
public final class MatlabServerConfigBean implements Serializable{
    /**
     * Static, so it is not part of the serialized state. Only dumpToLog uses it.
     */
    private static final Logger sLogger = Logger.getLogger(MatlabServerConfigBean.class.getName());
    
    /**
     * Fixed at 1 so that serialized instances stay readable after compatible field changes.
     * Changing it makes instances serialized earlier fail on read with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Sentinel for an RMI port that has not been configured, and the RMI port fields start with
     * it. The worker web server ports and the HTTP gateway public port do not use it and default
     * to 0 instead.
     */
    public static final int INVALID_PORT = -1;
    /**
     * In milliseconds: 45 * 60 * 1000 = 2,700,000. This is computed in int, which holds at most
     * 2,147,483,647 ms, about 24.8 days, so a longer default needs long arithmetic.
     */
    public static final int DEFAULT_MCG_TIMEOUT = 45 * 60 * 1000; /* Default timeout 45 min */
    
    // Default logging information
    private boolean fIsEnableConsoleLogging = false;
    private String fLogFileName = "";
    private String fLogFileFormat = "simple";
    /**
     * Only stored and reported here. dumpToLog logs through sLogger whatever this level is.
     */
    private Level logLevel = java.util.logging.Level.INFO;
    
    // Gateway & worker File handler (default is none)
    private String fileServiceClass;
    
    // ShARP File Service Configuration.
    private String serverMountPoint;
    private String workerMountPoint;
    private boolean fileServiceLogging = false;
    private boolean uniqueFilenames = false;
    private boolean mountPermissions = false;
    private boolean disableFileSystemCacheForSharedFolders = false;
    
    private boolean enableFilesystemExternalChangeNotifier = true;
    /**
     * Held by reference. The getter hands back the same map, so changes made through it change
     * this configuration. Serializing the bean requires this map, the ignored-paths and topics
     * lists and mrmRestClientConfig to contain serializable objects, or writeObject throws
     * NotSerializableException. A null field serializes without problem.
     */
    private Map<String, String> agentServicesConfig;
    /*
     * Matlab startup timeout for MATLAB Client Gateway session
     */
    private int matlabClientGatewayTimeout = DEFAULT_MCG_TIMEOUT;
    
    /*
     * Default matlabClientGateway is false.
     */
    private boolean isMatlabClientGateway = false;
    
    /*
     * Default setMatlabClientGatewayRestart is true, if user wants to disable MCG restart, set to false explicitly.
     */
    private boolean isMatlabClientGatewayRestartEnabled = true;
    
    // Worker Configuration based on RMI
    private boolean RMILocalEnableWorkerRMIServer = false;
    private boolean RMILocalEnableFilesystemRMIServer = false;
    
    /**
     * -1 here means unset. The port setters accept any int, including -1 and values outside
     * 0..65535.
     */
    private int RMILocalRegistryPort = INVALID_PORT;
    private int RMILocalWorkerPort = INVALID_PORT;
    private int RMIMatlabClientGatewayPort = INVALID_PORT;
    
    private String RMILocalWorkerName;
    
    private int RMILocalFileSystemPort = INVALID_PORT;
    private String RMILocalFileSystemName;
    private int RMILocalFileSystemCacheManagerPort = INVALID_PORT;
    private String RMILocalFileSystemCacheManagerName;

    /**
     * These stay 0 until set, as do gdsMountTimeoutS and the load-session retry fields below.
     * Unlike the ports, no default or sentinel is supplied for them.
     */
    private long cacheManagerInitialDelayMS;
    private long cacheManagerCycleTimeMS;
    
    // GDS mount timeout in seconds
    private int gdsMountTimeoutS;
    
    /*
     * MATLAB version e.g. R2013a, R2015b etc
     */
    private String matlabVersion;
    
    private int maxLoadSessionRetryCount;
    private int maxDelayBetweenLoadSessionRetriesSeconds;
    
    private String checkpointFileDirectory;
    
    /*
     * WebServer configuration information
     */
    private boolean enableClientGatewayWebServer = false;
    private String webServerConfigFile;
    /*
     * Overriding configuration file for the running worker.
     */
    private String workerOverridingConfigFile;
    /*
     * The port number on which the worker shall start to listen http request. 
     */
    private int workerGatewayWebServerPort;
    /*
     * The externally accessible port number of the worker web server.
     */
    private int workerGatewayWebServerPublicPort;
    
    // Flag for enabling/disabling AutoSuggest feature
    private boolean enableAutoSuggest = false;
    
    /* Enable AsyncPush for MATLAB Client Gateway.
     * The server will transfer data asynchronously.
     * Default is set to true.
     */
    private boolean enableAsyncPushForMGG = true;
      
    /* Enable Streaming Eval for MATLAB Client Gateway.
     * This is to send STD OUT message back to MM/MVM asynchronously.
     * This will be disabled by default.
     */
    private boolean enableStreamingEval = false;
    
    /* This will specify the minimum time-to-wait (normally in msecs) on the first chunk-data being
     * received to be completed before sending it back.
     */
    private int stdOutCoalescerMinDelayInMillis = 10;
    
    /* This will specify the maximum time-to-wait (normally in msecs) on the first chunk-data being
     * received to be completed before sending it back.
     */
    private int stdOutCoalescerMaxDelayInMillis = 1000;
    
    /* This will specify the maximum output stream buffer-size.
     */
    private int stdOutCoalescerMaxBufferSizeInChars = 20 * 1000;
       
    /**
     * Default of 10 threads until overridden. Zero or negative values are stored as given.
     */
    private int completionMessageThreadPoolSize = 10;
    
    /**
     * The values workerFileSystemMode is meant to hold. setWorkerFileSystemMode does not compare
     * its argument with them, so any string, including null, is stored.
     */
    public static final String ufsEnabled = "UFS-ENABLED";
    public static final String gdsEnabled = "GDS-ENABLED";
    public static final String directGdsEnabled = "DIRECT-GDS-ENABLED";
    public static final String nofsEnabled = "NOFS-ENABLED";
    
    /* This will specify the type of Worker filesystem. Defaults to UFS-ENABLED */
    private String workerFileSystemMode = ufsEnabled;
    
    public static final String defaultGdsEndpoint = "https://gds-service.example/gds"; 
    
    // invalidate cache for modified paths
    private boolean invalidateStaleCacheEntriesOnly; 
    
    /**
     * Starts at defaultGdsEndpoint. setGdsEndpoint(null) replaces it with null and does not fall
     * back to the default.
     */
    private String gdsEndpoint = defaultGdsEndpoint; 
    
    public static final String defaultGdsMountCommand = "/opt/mlsedu/scripts/worker/mount_gds_for_user.sh";
    
    /*Flag for disabling large file support, true by default.*/
    private boolean largeFileSupportDisabled = true;
    
    /*This will specify the GDS poll for change Interval in seconds and is disabled by default.*/
    private int gdsPollForChangeIntervalInSeconds = 0;
    
    /**
     * Starts at defaultGdsMountCommand. Setting null replaces it with no fallback.
     */
    private String gdsMountCommand = defaultGdsMountCommand;
    
    public static final String defaultMatlabRootDirectory = "/opt/mlsedu/matlab/latest";
    
    /**
     * Starts at defaultMatlabRootDirectory. Setting null replaces it with no fallback.
     */
    private String matlabRootDirectory = defaultMatlabRootDirectory;
    
    /*
     * mrmApiEndpoint is the endpoint of MATLAB Release Manager
     */
    private String mrmApiEndpoint;
    
    /*
     * mrmRestClientConfig represents configurations for MATLAB Release Manager REST client
     */
    private RestClientConfig mrmRestClientConfig;
    
    // Configuration to make all folders on matlab path
    private boolean enableAllFoldersOnPath = false;
    /**
     * Starts at -1, as does mvmEvalRequestTimeout, so an unset value stays distinct from an
     * explicit 0.
     */
    private int workerheartbeatIntervalSec = -1;
    
    private long mvmEvalRequestTimeout = -1L;
    
    /**
     * Null until setHostIpAddress is called. dumpToLog then prints the text null.
     */
    private String hostIpAddress = null;
    
    /*
     * Http MATLAB Client Gateway's externally accessible port number
     */
    private int httpMatlabClientGatewayPublicPort;
    
    /*
     * Channel to use to send and receive file watcher notifications.
     */
    private String filesystemExternalChangeNotificationChannel;
    
    /*
     * List of file system paths for the external change listener to ignore (backslash and forward slashes).
     */
    private List<String> externalChangeListenerIgnoredPaths;
    
    /*
     * List of topics for the external change listener to listen to.
     */
    private List<String> externalChangeListenerTopics;
    
    /*
     * Time in ms to ignore loopback overlap messages to detect loops between MATLAB and other components(MM/Analytics).
     */
    private long externalChangeLoopbackPrecision;
    
    /*
     * flag to enable fast save / save mat files with uncompressed option. 
     */
    private boolean enableFastSessionSave;
    
    /*
     * flag to enable the execution manager inside mvm
     */
    private boolean robsManagerEnabled;

    /*
     * udc rest-service endpoint
     */
    private String udcServiceEndpoint;
    
    /*
     * udc client id 
     */
    private String udcServiceClientID;
    
    /*
     * udc application id
     */
    private String udcServiceApplicationID;

    /*
     * The thread-pool size for the udc client
     */
    private int udcClientThreadPoolSize;
    
    /*
     * flag to activate udc logging
     */
    private boolean udcLoggingEnabled;
    
    //Private constructor; instances are created through newInstance()
    private MatlabServerConfigBean(){
    }

    /**
     * The only way to create an instance, since the constructor is private. Each call returns a
     * new object carrying the field defaults above, and nothing is cached or shared between calls.
     */
    public static MatlabServerConfigBean newInstance(){
        return new MatlabServerConfigBean();
    }
    
    public void setEnableAllFoldersOnPath(boolean enableAllFoldersOnPath){
        this.enableAllFoldersOnPath = enableAllFoldersOnPath;
    }

    public boolean isEnableAllFoldersOnPath(){
        return this.enableAllFoldersOnPath;
    }

    
    /**
     * Milliseconds, matching DEFAULT_MCG_TIMEOUT. No lower bound is enforced, so 0 or a negative
     * value is stored as given.
     */
    public void setMatlabClientGatewayTimeout(int timeout){
        this.matlabClientGatewayTimeout = timeout;
    }
    
    
    /*
     * Matlab startup timeout value in msec
     */
    public int getMatlabClientGatewayTimeout(){
        return this.matlabClientGatewayTimeout;
    }
    
    
    /*
     * Is this worker running in MATLAB Client Gateway mode or legacy mode
     * Return true for MATLAB CLient Gateway
     * Default value is false
     */
    public void setIsMatlabClientGateway(boolean value){
        this.isMatlabClientGateway = value;
    }
    
    
    public boolean isMatlabClientGateway(){
        return this.isMatlabClientGateway;
    }
    
    
    /*
     * Is MATLAB Client Gateway restart enabled?
     */
    public void setIsMatlabClientGatewayRestartEnabled(boolean value){
        this.isMatlabClientGatewayRestartEnabled = value;
    }
    
    
    public boolean isMatlabClientGatewayRestartEnabled(){
        return this.isMatlabClientGatewayRestartEnabled;
    }
    
    
    /*
     * Set matlab version
     */
    public void setMatlabVersion(String f){
         matlabVersion = f;
        }
    
    
    /*
     * Return Matlab version
     */
    public String getMatlabVersion(){
        return matlabVersion;        
    }
    
    
    /*
     * Set matlab log file format in simple or xml
     */
    public void setLogFileFormat(String f){
         fLogFileFormat = f;
    }
    
    /*
     * Return logging format
     */
    public String getLogFileFormat(){
        return fLogFileFormat;
    }
    
    
    /*
     * Set isEnableConsoleLogging for logging to console, default is false.
     */
    public void setIsEnableConsoleLogging(boolean b){
        this.fIsEnableConsoleLogging = b;
    }
    
    
    /*
     * Return whether console logging is enabled
     */
    public boolean isEnableConsoleLogging(){
        return fIsEnableConsoleLogging;
    }
    
    
    /*
     * Set logging file name
     */
    public void setLogFileName(String f){
        this.fLogFileName = f;
    }
    
    
    /*
     * Return logging file name
     */
    public String getLogFileName(){
        return fLogFileName;
    }
    
    /*
     * Return logging level
     */
    public Level getLogLevel(){
        return this.logLevel;
    }
    
    /*
     * Set logging level
     */
    public void setLogLevel(Level logLevel)
    {
    	this.logLevel = logLevel;
    	return;
    }
    
    public boolean isEnableAutoSuggest(){
        return enableAutoSuggest;
    }
    
    public void setEnableAutoSuggest(boolean enableAutoSuggest){
        this.enableAutoSuggest = enableAutoSuggest;
    }
    
    
    /*
     * gets the client path to the shared folder
     */
    public String getWorkerMountPoint() {
        return workerMountPoint;
    }
    
    
    /*
     * sets the client path to the shared folder
     */
    public void setWorkerMountPoint(String workerMountPoint) {
        this.workerMountPoint = workerMountPoint;
    }
    
    
    /*
     * gets the server path to the shared folder
     */
    public String getServerMountPoint() {
        return serverMountPoint;
    }
    
    
    /*
     * sets the server path to the shared folder
     */
    public void setServerMountPoint(String serverMountPoint) {
        this.serverMountPoint = serverMountPoint;
    }
    
    
    /*
     * gets the file service classname.
     */
    public String getFileServiceClass() {
        return fileServiceClass;
    }

    public void setFileServiceClass(String fileServiceClass) {
        this.fileServiceClass = fileServiceClass;
    }
    
    
    /*
     * Whether logging of the fileServiceClass is enabled.
     */
    public boolean isFileServiceLogging() {
        return fileServiceLogging;
    }

    public void setFileServiceLogging(boolean fileServiceLogging) {
        this.fileServiceLogging = fileServiceLogging;
    }
    
    
    /*
     * Getting RMI based worker infrastructure
     */
    public int getRMILocalRegistryPort() {
        return RMILocalRegistryPort;
    }

    public void setRMILocalRegistryPort(int RMILocalRegistryPort) {
        this.RMILocalRegistryPort = RMILocalRegistryPort;
    }

    public int getRMILocalWorkerPort() {
        return RMILocalWorkerPort;
    }

    public void setRMILocalWorkerPort(int RMILocalWorkerPort) {
        this.RMILocalWorkerPort = RMILocalWorkerPort;
    }

    public int getRMIMatlabClientGatewayPort() {
        return RMIMatlabClientGatewayPort;
    }

    public void setRMIMatlabClientGatewayPort(int RMIMatlabClientGatewayPortArg) {
        this.RMIMatlabClientGatewayPort = RMIMatlabClientGatewayPortArg;
    }
    
    public String getRMILocalWorkerName() {
        return RMILocalWorkerName;
    }

    public void setRMILocalWorkerName(String RMILocalWorkerName) {
        this.RMILocalWorkerName = RMILocalWorkerName;
    }

    public int getRMILocalFileSystemPort() {
        return RMILocalFileSystemPort;
    }

    public void setRMILocalFileSystemPort(int RMILocalFileSystemPort) {
        this.RMILocalFileSystemPort = RMILocalFileSystemPort;
    }

    public String getRMILocalFileSystemName() {
        return RMILocalFileSystemName;
    }

    public void setRMILocalFileSystemName(String RMILocalFileSystemName) {
        this.RMILocalFileSystemName = RMILocalFileSystemName;
    }

    public int getRMILocalFileSystemCacheManagerPort() {
        return RMILocalFileSystemCacheManagerPort;
    }

    public void setRMILocalFileSystemCacheManagerPort(int RMILocalFileSystemCacheManagerPort) {
        this.RMILocalFileSystemCacheManagerPort = RMILocalFileSystemCacheManagerPort;
    }

    public String getRMILocalFileSystemCacheManagerName() {
        return RMILocalFileSystemCacheManagerName;
    }

    public void setRMILocalFileSystemCacheManagerName(String RMILocalFileSystemCacheManagerName) {
        this.RMILocalFileSystemCacheManagerName = RMILocalFileSystemCacheManagerName;
    }

    public long getCacheManagerInitialDelayMS() {
        return cacheManagerInitialDelayMS;
    }

    public void setCacheManagerInitialDelayMS(long initialDelay) {
        this.cacheManagerInitialDelayMS = initialDelay;
    }

    public long getCacheManagerCycleTimeMS() {
        return cacheManagerCycleTimeMS;
    }

    public void setCacheManagerCycleTimeMS(long cycleTime) {
        this.cacheManagerCycleTimeMS = cycleTime;
    }
    
    public int getGdsMountTimeoutS() {
        return gdsMountTimeoutS;
    }

    public void setGdsMountTimeoutS(int gdsMountTimeoutS) {
        this.gdsMountTimeoutS = gdsMountTimeoutS;
    }

    /*
     * Getting booleans if worker and FS interfaces should be RMI based.
     */
    public boolean isRMILocalEnableWorkerRMIServer() {
        return RMILocalEnableWorkerRMIServer;
    }

    public void setRMILocalEnableWorkerRMIServer(boolean RMILocalEnableWorkerRMIServer) {
        this.RMILocalEnableWorkerRMIServer = RMILocalEnableWorkerRMIServer;
    }

    public boolean isRMILocalEnableFilesystemRMIServer() {
        return RMILocalEnableFilesystemRMIServer;
    }

    public void setRMILocalEnableFilesystemRMIServer(boolean RMILocalEnableFilesystemRMIServer) {
        this.RMILocalEnableFilesystemRMIServer = RMILocalEnableFilesystemRMIServer;
    }
    
    public boolean isDisableFileSystemCacheForSharedFolders() {
        return disableFileSystemCacheForSharedFolders;
    }

    public void setDisableFileSystemCacheForSharedFolders(boolean disableFileSystemCacheForSharedFolders) {
        this.disableFileSystemCacheForSharedFolders = disableFileSystemCacheForSharedFolders;
    }
    
    /**
     * 
     * @return - enable unique filenames.
     */
    public boolean isUniqueFilenames() {
        return uniqueFilenames;
    }

    /**
     * 
     * @param uniqueFilenames - file service will be provided a different cache for each unique path.
     */
    public void setUniqueFilenames(boolean uniqueFilenames) {
        this.uniqueFilenames = uniqueFilenames;
    }

    /**
     * 
     * @return true if using mount permissions.
     */
    public boolean isMountPermissions() {
        return mountPermissions;
    }

    /**
     * 
     * @param mountPermissions true to use mount permissions.
     */
    public void setMountPermissions(boolean mountPermissions) {
        this.mountPermissions = mountPermissions;
    }
    
    /*
     * Gets if web server support is enabled or disabled.
     */
    public boolean isEnableClientGatewayWebServer() {
        return enableClientGatewayWebServer;
    }

    /*
     * Enables/disables web server support
     */
    public void setEnableClientGatewayWebServer(boolean enableWebServer) {
        this.enableClientGatewayWebServer = enableWebServer;
    }
    
    /*
     * Get web server config property file path
     */
    public String getWebServerConfigFile(){
        return webServerConfigFile;
    }
    
    
    /*
     * Set web server config property file path.
     */
    public void setWebServerConfigFile(String webServerConfigFile){
        this.webServerConfigFile = webServerConfigFile;
    }  
    
    
    /*
     * Get MATLAB EXecutor webserver port number.
     */
    public int getWorkerGatewayWebServerPort(){
        return this.workerGatewayWebServerPort;
    }

    /*
     * Set MATLAB EXecutor webserver port number.
     */
    public void setWorkerGatewayWebServerPort(int workerGatewayWebServerPort){
        this.workerGatewayWebServerPort = workerGatewayWebServerPort;
    }
    
    
    /*
     * Get worker overriding config file name
     */
    public String getWorkerOverridingConfigFile(){
        return this.workerOverridingConfigFile;
    }
    
    
    /*
     * Set worker overriding config file name
     */
    public void setWorkerOverridingConfigFile(String workerOverridingConfigFile){
        this.workerOverridingConfigFile = workerOverridingConfigFile;
    }
    
    
    /*
     * isEnableAsyncPushForMGG
     */
    public boolean isEnableAsyncPushForMGG(){
        return this.enableAsyncPushForMGG;
    }
    
    
    /*
     * setEnableAsyncPushForMGG
     */
    public void setEnableAsyncPushForMGG(boolean enableAsyncPushForMGG){
        this.enableAsyncPushForMGG = enableAsyncPushForMGG;
    }
    
    
    /*
     * isStreamingEvalEnabled
     */
    public boolean isStreamingEvalEnabled(){
        return this.enableStreamingEval;
    }
    
    
    /*
     * setStreamingEvalEnabled
     */
    public void setStreamingEvalEnabled(boolean enableStreamingEval){
        this.enableStreamingEval = enableStreamingEval;
    }
    
    
 
    /*
     * getCompletionMessageThreadPoolSize
     */
    public int getCompletionMessageThreadPoolSize(){
        return this.completionMessageThreadPoolSize;
    }
    
    
    /*
     * setCompletionMessageThreadPoolSize
     */
    public void setCompletionMessageThreadPoolSize(int completionMessageThreadPoolSize){
        this.completionMessageThreadPoolSize = completionMessageThreadPoolSize;
    }
    
    /**
     * Getter method for min-delay for the StdOut messages to be sent back to the
     * MVM.
     *
     * @return interval in mills
     */
    public int getStdOutCoalescerMinDelayInMillis() {
        return stdOutCoalescerMinDelayInMillis;
    }

    /**
     * Setter method for min-delay for the StdOut messages to be sent back to the
     * MVM.
     *
     * @param stdOutCoalescerMinDelayInMillis in mills.
     */
    public void setStdOutCoalescerMinDelayInMillis(int stdOutCoalescerMinDelayInMillis) {
        // Not checked against the max delay. A minimum above the maximum is stored as given.
        this.stdOutCoalescerMinDelayInMillis = stdOutCoalescerMinDelayInMillis;
    }

    /**
     * Getter method for max-delay for the StdOut messages to be sent back to the
     * MVM.
     *
     * @return interval in mills
     */
    public int getStdOutCoalescerMaxDelayInMillis() {
        return stdOutCoalescerMaxDelayInMillis;
    }

    /**
     * Setter method for max-delay for the StdOut messages to be sent back to the
     * MVM.
     *
     * @param stdOutCoalescerMaxDelayInMillis in milles.
     */
    public void setStdOutCoalescerMaxDelayInMillis(int stdOutCoalescerMaxDelayInMillis) {
        // Not checked against the min delay. The default is 1000 ms against a 10 ms minimum.
        this.stdOutCoalescerMaxDelayInMillis = stdOutCoalescerMaxDelayInMillis;
    }

    /**
     * Getter method for max-buffer size for the StdOut messages to be sent back to the
     * MVM.
     *
     * @return buffer siez in chars
     */
    public int getStdOutCoalescerMaxBufferSizeInChars() {
        return stdOutCoalescerMaxBufferSizeInChars;
    }

    /**
     * Setter method for max-buffer size for the StdOut messages to be sent back to the
     * MVM.
     *
     * @param stdOutCoalescerMaxBufferSizeInChars in chars.
     */
    public void setStdOutCoalescerMaxBufferSizeInChars(int stdOutCoalescerMaxBufferSizeInChars) {
        // The default is 20 * 1000 = 20,000 chars. Zero or negative sizes are stored as given.
        this.stdOutCoalescerMaxBufferSizeInChars = stdOutCoalescerMaxBufferSizeInChars;
    }
    
    /**
     * Sets the filesystem mode
     * @param workerFileSystemMode 
     */
    public void setWorkerFileSystemMode(String workerFileSystemMode) {
    	this.workerFileSystemMode = workerFileSystemMode;
    }
    
    /**
     * Returns the filesystem mode
     * @return worker filesystem mode
     */
    public String getWorkerFileSystemMode() {
    	return workerFileSystemMode;
    }

    /**
     * Returns the GDS endpoint
     * @return
     */
    public String getGdsEndpoint() {
        return gdsEndpoint;
    }
    
        /**
     * Returns the mrm api endpoint
     * @return
     */
    public String getMrmApiEndpoint() {
        return mrmApiEndpoint;
    }
    
    /**
     * Sets(overrides) the GDS endpoint, 
     * use this to point to the defaultGdsEndpoint or to another GDS endpoint
     */
    public void setGdsEndpoint(String gdsEndpoint) {
        this.gdsEndpoint = gdsEndpoint;
    }
    
    /**
     * Sets the GDS mount command.
     */
    public void setGdsMountCommand(String gdsMountCommand) {
        this.gdsMountCommand = gdsMountCommand;
    }
    
    /**
     * Returns the GDS mount command
     * @return
     */
    public String getGdsMountCommand() {
        return gdsMountCommand;
    }
    
    /**
     * Sets MATLAB root directory
     * @param matlabRootDirectory
     */
    public void setMatlabRootDirectory(String matlabRootDirectory) {
    	this.matlabRootDirectory = matlabRootDirectory;
    }
    
    /**
     * Gets MATLAB Root directory
     * @return
     */
    public String getMatlabRootDirectory() {
    	return this.matlabRootDirectory;
    }
    
    /*
     * sets mrmApiEndpoint
     * 
     */
    public void setMrmApiEndpoint(String mrmApiEndpoint) {
    	this.mrmApiEndpoint = mrmApiEndpoint;
    }
    
    /**
     * Get MATLAB Release Manager REST client configuration
     * @return
     */
    public RestClientConfig getMrmRestClientConfig() {
		return mrmRestClientConfig;
	}

    /**
     * Set MATLAB Release Manager REST client configuration
     * @param mrmRestClientConfig
     */
	public void setMrmRestClientConfig(RestClientConfig mrmRestClientConfig) {
		// Keeps the caller's object itself, so later changes to it are seen through this bean.
		this.mrmRestClientConfig = mrmRestClientConfig;
	}
	
    /*
     * Returns the number of times the Worker restores a MATLAB session using session checkpoint before error out
     */
    public int getMaxLoadSessionRetryCount() {
        return maxLoadSessionRetryCount;
    }
    
    /*
     * Sets the number of times Worker restored a MATLAB session during loadSession() called.
     */
    public void setMaxLoadSessionRetryCount(int newMaxLoadSessionRetryCount) {
        maxLoadSessionRetryCount = newMaxLoadSessionRetryCount;
    }
    
    /**
     * Get the max delay between successive load attempts in seconds.
     * @return
     */
    public int getMaxDelayBetweenLoadSessionRetriesSeconds() {
		return maxDelayBetweenLoadSessionRetriesSeconds;
	}
	
    /**
     * Set the max delay between successive load session attempts in seconds
     * @param newMaxDelayBetweenLoadSessionRetriesSeconds
     */
	public void setMaxDelayBetweenLoadSessionRetriesSeconds(int newMaxDelayBetweenLoadSessionRetriesSeconds) {
		maxDelayBetweenLoadSessionRetriesSeconds = newMaxDelayBetweenLoadSessionRetriesSeconds;
	}
    
    /*
     * Get checkpoint file directory
     */
    public String getCheckpointFileDirectory() {
        return checkpointFileDirectory;
    }
    
    /*
     * Set checkpoint file directory 
     * 
     */
    public void setCheckpointFileDirectory(String newCheckpointFileDirectory) {
        checkpointFileDirectory = newCheckpointFileDirectory;
    }
    
       /**
     * Getter method for the worker heart-beat interval.
     *
     * @return interval in seconds.
     */
    public int getWorkerHeartbeatIntervalSec() {
        return workerheartbeatIntervalSec;
    }

    /**
     * Setter method for the worker heart-beat interval.
     *
     * @param workerHeartbeatIntervalInSec
     */
    public void setWorkerHeartbeatIntervalSec(int workerHeartbeatIntervalInSec) {
        this.workerheartbeatIntervalSec = workerHeartbeatIntervalInSec;
    }
    
    /**
     * Getter method for the mvm eval request timeout.
     *
     * @return timeout
     */
    public long getMvmEvalRequestTimeout() {
        return mvmEvalRequestTimeout;
    }

    /**
     * Setter method for the mvm eval request timeout.
     *
     * @param mvmEvalRequestTimeout
     */
    public void setMvmEvalRequestTimeout(long mvmEvalRequestTimeout) {
        this.mvmEvalRequestTimeout = mvmEvalRequestTimeout;
    }
    
    /**
     * Getter method for the host's IP address on which this worker has
     * been deployed.
     *
     * @return hostIpaddress
     */
    public String getHostIpAddress() {
        return hostIpAddress;
    }

    /**
     * Setter method for the host's IP address on which this worker has
     * been deployed.
     *
     * @param ipAddress
     */
    public void setHostIpAddress(String ipAddress) {
        this.hostIpAddress = ipAddress;
    }
    
    public boolean isLargeFileSupportDisabled() {
        return largeFileSupportDisabled;
    }

    public void setLargeFileSupportDisabled(boolean largeFileSupportDisabled) {
        this.largeFileSupportDisabled = largeFileSupportDisabled;
    }
    
    public int getGdsPollForChangeIntervalInSeconds() {
        return gdsPollForChangeIntervalInSeconds;
    }

    public void setGdsPollForChangeIntervalInSeconds(int gdsPollForChangeIntervalInSeconds) {
        this.gdsPollForChangeIntervalInSeconds = gdsPollForChangeIntervalInSeconds;
    }
    
    /*
     * Get MATLAB EXecutor webserver public port number.
     */
    public int getWorkerGatewayWebServerPublicPort(){
        return this.workerGatewayWebServerPublicPort;
    }

    /*
     * Set MATLAB EXecutor webserver public port number.
     */
    public void setWorkerGatewayWebServerPublicPort(int workerGatewayWebServerPublicPort){
        this.workerGatewayWebServerPublicPort = workerGatewayWebServerPublicPort;
    }
 
    /**
     * @return the Http MATLAB Client Gateway publicly accessible port number.
     */
    public int getHttpMatlabClientGatewayPublicPort() {
        return httpMatlabClientGatewayPublicPort;
    }

    /**
     * @param httpMatlabClientGatewayPublicPort the Http MATLAB Client Gateway publicly accessible port number.
     */
    public void setHttpMatlabClientGatewayPublicPort(int httpMatlabClientGatewayPublicPort) {
        this.httpMatlabClientGatewayPublicPort = httpMatlabClientGatewayPublicPort;
    }
    
	/**
	 * Get agent services configuration map
	 * @return
	 */
	public Map<String, String> getAgentServicesConfig() {
		return agentServicesConfig;
	}

	/**
	 * Set agent services configuration map
	 * @param agentServicesConfig
	 */
	public void setAgentServicesConfig(Map<String, String> agentServicesConfig) {
		// Keeps the caller's map itself. Null is accepted, and dumpToLog prints it as null.
		this.agentServicesConfig = agentServicesConfig;
	}
	
	/**
	 * Get the flag for enabling or disabling Filesystem external change notifier.
	 * 
	 * @return
	 */
	public boolean isEnableFilesystemExternalChangeNotifier() {
		return enableFilesystemExternalChangeNotifier;
	}

	/**
	 * Set the Filesystem external change notifier feature to be enabled or disabled.
	 * 
	 * @param enableFilesystemExternalChangeNotifier
	 */
	public void setEnableFilesystemExternalChangeNotifier(boolean enableFilesystemExternalChangeNotifier) {
		this.enableFilesystemExternalChangeNotifier = enableFilesystemExternalChangeNotifier;
	}

	/**
	 * Get the filesystemExternalChangeNotificationChannel.
	 * 
	 * @return
	 */
    public String getFileSystemExternalChangeNotifierChannel() {
        return filesystemExternalChangeNotificationChannel;
    }

    /**
     * Set the filesystemExternalChangeNotificationChannel.
     * 
     * @param filesystemExternalChangeNotificationChannel
     */
    public void setFilesystemExternalChangeNotificationChannel(String filesystemExternalChangeNotificationChannel) {
        this.filesystemExternalChangeNotificationChannel = filesystemExternalChangeNotificationChannel;
    }
    
    /**
     * Set the list of paths for the external change listener to ignore
     * 
     * @param externalChangeListenerIgnoredPaths
     */
	public void setExternalChangeListenerIgnoredPaths(List<String> externalChangeListenerIgnoredPaths) {
		// Keeps the caller's list itself, so later changes to it, or to the list returned by the
		// getter, alter this configuration. Null is accepted.
		this.externalChangeListenerIgnoredPaths = externalChangeListenerIgnoredPaths;
	}

	/**
	 * Get the list of paths the external change listener is ignoring
	 * 
	 * @return
	 */
	public List<String> getExternalChangeListenerIgnoredPaths() {
		return externalChangeListenerIgnoredPaths;
	}

	/**
	 * Get the list of topics for the external change listener to listen to.
	 * 
	 * @return
	 */
    public List<String> getExternalChangeListenerTopics() {
        return externalChangeListenerTopics;
    }

    /**
     * Set the list of topics for the external change listener to listen to.
     *  
     * @param externalChangeListenerTopics
     */
    public void setExternalChangeListenerTopics(List<String> externalChangeListenerTopics) {
        // Same reference handling as the ignored-paths list: the caller's list is kept, not a
        // copy.
        this.externalChangeListenerTopics = externalChangeListenerTopics;
    }
 	
    /**
     * Checks if save/load session is enabled with option fast save enabled.
     * 
     * @return true if fast session save is enabled
     */
    public boolean isFastSessiobSaveEnabled() {
    	return enableFastSessionSave;
    }
    
    /**
     * 
     * @param enableFastSessionSave load session enabled with option fastSave enabled.
     */
    public void setEnableFastSessionSave(boolean enableFastSessionSave) {
    	this.enableFastSessionSave = enableFastSessionSave;
    }
    
    /**
     * returns invalidateStaleCacheEntriesOnly value which is being set by calling setInvalidateStaleCacheEntriesOnly
     * @return 
     */
    public boolean shouldInvalidateStaleCacheEntriesOnly() {
        return invalidateStaleCacheEntriesOnly;
    }
    
    /**
     * Allows to invalidate cache for modified paths only when set to true instead of current directory
     * @param invalidateStaleCacheEntriesOnly 
     */
    public void setInvalidateStaleCacheEntriesOnly(boolean invalidateStaleCacheEntriesOnly) {
        this.invalidateStaleCacheEntriesOnly = invalidateStaleCacheEntriesOnly;
    }
    
    /**
     * returns externalChangeLoopbackPrecision used for how long we discard 
     * the overlapping file change notification from agent to MATLAB
     * and to detect loop between agent-MATLAB and other non MATLAB components
     * @return 
     */
    public long getExternalChangeLoopbackPrecision() {
        return externalChangeLoopbackPrecision;
    }
    
    /**
     * used This is used to discard the overlapping file change notification from agent to 
     * MATLAB and to detect loop between agent-MATLAB and other non MATLAB components
     * @param externalChangeLoopbackPrecision 
     */
    public void setExternalChangeLoopbackPrecision(long externalChangeLoopbackPrecision) {
        this.externalChangeLoopbackPrecision = externalChangeLoopbackPrecision;
    }
    /**
     * @return the udcServiceEndpoint
     */
    public String getUdcServiceEndpoint() {
        return udcServiceEndpoint;
    }

    /**
     * @param udcServiceEndpoint the udcServiceEndpoint to set
     */
    public void setUdcServiceEndpoint(String udcServiceEndpoint) {
        this.udcServiceEndpoint = udcServiceEndpoint;
    }

    /**
     * @return the udcServiceClientID
     */
    public String getUdcServiceClientID() {
        return udcServiceClientID;
    }

    /**
     * @param udcServiceClientID the udcServiceClientID to set
     */
    public void setUdcServiceClientID(String udcServiceClientID) {
        this.udcServiceClientID = udcServiceClientID;
    }

    /**
     * @return the udcServiceApplicationID
     */
    public String getUdcServiceApplicationID() {
        return udcServiceApplicationID;
    }

    /**
     * @param udcServiceApplicationID the udcServiceApplicationID to set
     */
    public void setUdcServiceApplicationID(String udcServiceApplicationID) {
        this.udcServiceApplicationID = udcServiceApplicationID;
    }

    /**
     * @return the udcClientThreadPoolSize
     */
    public int getUdcClientThreadPoolSize() {
        return udcClientThreadPoolSize;
    }

    /**
     * @param udcClientThreadPoolSize the udcClientThreadPoolSize to set
     */
    public void setUdcClientThreadPoolSize(int udcClientThreadPoolSize) {
        this.udcClientThreadPoolSize = udcClientThreadPoolSize;
    }
    /**
	 * @return the udcLoggingEnabled
	 */
	public boolean isUdcLoggingEnabled() {
		return udcLoggingEnabled;
	}

	/**
	 * @param udcLoggingEnabled the udcLoggingEnabled to set
	 */
	public void setUdcLoggingEnabled(boolean udcLoggingEnabled) {
		this.udcLoggingEnabled = udcLoggingEnabled;
	}
	
	public boolean isRobsManagerEnabled() {
		return robsManagerEnabled;
	}
	
	public void setRobsManagerEnabled(boolean robsManagerEnabled) {
		this.robsManagerEnabled = robsManagerEnabled;
	}
	
    /**
     * Writes the fields named below as one INFO record. A field appears in the record only if it
     * is named in this string, so a new field needs an entry here to be logged.
     */
    public void dumpToLog(){
    	
        // String concatenation renders unset references as null. Lists, maps and
        // mrmRestClientConfig print through their own toString.
        String logStr = "MatlabServerConfigBean{, fIsEnableConsoleLogging=" + fIsEnableConsoleLogging + '\'' +
                ", fLogFileName='" + fLogFileName + '\'' +
                ", fLogFileFormat='" + fLogFileFormat + '\'' +
                ", logLevel='" + logLevel + '\'' +
                ", fileServiceClass='" + fileServiceClass + '\'' +
                ", disableFileSystemCacheForSharedFolders='" + disableFileSystemCacheForSharedFolders + '\'' +
                ", serverMountPoint='" + serverMountPoint + '\'' +
                ", workerMountPoint='" + workerMountPoint + '\'' +
                ", fileServiceLogging=" + fileServiceLogging + '\'' + 
                ", uniqueFilenames=" + uniqueFilenames + '\'' + 
                ", mountPermissions=" + mountPermissions + '\'' +
                ", isRMILocalEnableWorkerRMIServer=" + RMILocalEnableWorkerRMIServer + 
                ", isRMILocalEnableFilesystemRMIServer=" + RMILocalEnableFilesystemRMIServer + 
                ", RMILocalRegistryPort=" + RMILocalRegistryPort + 
                ", RMILocalWorkerPort=" + RMILocalWorkerPort + 
                ", RMILocalWorkerName='" + RMILocalWorkerName + '\'' +
                ", RMILocalFileSystemPort='" + RMILocalFileSystemPort + '\'' +
                ", RMILocalFileSystemName='" + RMILocalFileSystemName + '\'' +
                ", EnableMatlabClientGateway='" + isMatlabClientGateway + '\'' +
                ", MatlabClientGatewayTimeout='" + matlabClientGatewayTimeout + '\'' +
                ", EnableMatlabClientGatewayRestart='" + isMatlabClientGatewayRestartEnabled + '\'' +
                ", MatlabVersion='" + matlabVersion + '\'' +
                ", EnableClientGatewayWebServer='" + enableClientGatewayWebServer + '\'' +
                ", WebServerConfigFile='" + webServerConfigFile + '\'' +
                ", WorkerOverridingConfigFile='" + workerOverridingConfigFile + '\'' +
                ", EnableAsyncPushForMGG='" + enableAsyncPushForMGG + '\'' +
                ", EnableStreamingEval='" + enableStreamingEval + '\'' +
                ", stdOutCoalescerMinDelayInMillis='" + stdOutCoalescerMinDelayInMillis + '\'' +
                ", stdOutCoalescerMaxDelayInMillis='" + stdOutCoalescerMaxDelayInMillis + '\'' +
                ", stdOutCoalescerMaxBufferSizeInChars='" + stdOutCoalescerMaxBufferSizeInChars + '\'' +
                ", CompletionMessageThreadPoolSize='" + completionMessageThreadPoolSize + '\'' +
                ", LargeFileSupportDisabled='" + largeFileSupportDisabled + '\'' +
                ", WorkerFileSystemMode='" + workerFileSystemMode + '\'' +
                ", GDSendpoint='" + gdsEndpoint + '\'' + 
                ", GDSPollForChangesIntervalInSeconds='" + gdsPollForChangeIntervalInSeconds + '\'' + 
                ", GdsMountCommand='" + gdsMountCommand + '\'' +
                ", MatlabRootDirectory='" + matlabRootDirectory + '\'' +
                ", mrmApiEndpoint='" + mrmApiEndpoint + '\'' + 
                ", mrmRestClientConfig=" + mrmRestClientConfig +
                ", workerGatewayWebServerPort=" + workerGatewayWebServerPort +
                ", maxLoadSessionRetryCount=" + maxLoadSessionRetryCount +
                ", maxDelayBetweenLoadSessionRetriesSeconds=" + maxDelayBetweenLoadSessionRetriesSeconds +
                ", fastSessionSaveEnabled=" + enableFastSessionSave +
                ", checkpointFileDirectory=" + checkpointFileDirectory +
                ", workerheartbeatIntervalSec=" + workerheartbeatIntervalSec +
                ", mvmEvalRequestTimeout=" + mvmEvalRequestTimeout +
                ", hostIpAddress=" + hostIpAddress +
                ", EnableFilesystemExternalChangeNotifier=" + enableFilesystemExternalChangeNotifier +
                ", FilesystemExternalChangeNotificationChannel=" + filesystemExternalChangeNotificationChannel +
                ", ExternalChangeListenerIgnoredPaths=" + externalChangeListenerIgnoredPaths +
                ", ExternalChangeListenerTopics=" + externalChangeListenerTopics +
                ", ExternalChangeLoopbackPrecision=" + externalChangeLoopbackPrecision +
                ", agentServiceConfig=" + agentServicesConfig +
                ", udcServiceEndpoint=" + udcServiceEndpoint +
				", udcServiceClientID=" + udcServiceClientID +
				", udcServiceApplicationID=" + udcServiceApplicationID +
				", udcClientThreadPoolSize=" + udcClientThreadPoolSize +
                ", udcLoggingEnabled=" + udcLoggingEnabled +
                ", robsManagerEnabled=" + robsManagerEnabled + '}';
        
        // Goes through java.util.logging at INFO, so the record is dropped when this logger or its
        // handlers are set above INFO. The string is still built on every call.
        sLogger.info(logStr);	
    }
}
