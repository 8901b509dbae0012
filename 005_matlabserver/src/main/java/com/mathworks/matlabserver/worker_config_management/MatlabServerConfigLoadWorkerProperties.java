/*
 * Builds a MatlabServerConfigBean for a worker from key/value properties, using a ConfigService
 * that the factory creates from the default worker properties file together with a caller-supplied
 * override file. loadProperties is the entry point. It delegates to loadPropertiesHelper, which
 * looks up each key by name, converts the value with small parse helpers and passes it to the
 * matching bean setter. Any failure becomes a logged error and a null result. A missing or
 * malformed value for most numeric keys stops the whole load, while boolean keys quietly become
 * false. A few keys keep the bean's own defaults when absent, and some values are gathered into
 * maps under names that differ from their property keys.
 */
package com.mathworks.matlabserver.worker_config_management;

import com.mathworks.matlabserver.common.rest.RestClientConfig;
import com.mathworks.matlabserver.config_management.config.ConfigService;
import com.mathworks.matlabserver.config_management.config.ConfigServiceFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Every member is static: key constants, the two package-private loader methods and the private
 * parse helpers, all used through the class name.
 */
final public class MatlabServerConfigLoadWorkerProperties {
    /**
     * Records go to the logger named for MatlabServerConfigBean rather than this class, so logging
     * settings for that name control whether the load error appears.
     */
    private static final Logger sLogger = Logger.getLogger(MatlabServerConfigBean.class.getName());
    
    /**
     * Name of the base properties file passed to ConfigServiceFactory along with the override
     * file; every key below is looked up in the resulting service.
     */
    private static final String DEFAULT_PROPERTIES_FILE = "worker-default.properties";
    /**
     * Each key constant is the exact string passed to ConfigService.getValue, so changing a value
     * here changes which entry in the properties files is read.
     */
    private static final String FILESERVICE = "fileService";
    private static final String SERVER_MOUNTPOINT = "serverMountPoint";
    private static final String WORKER_MOUNTPOINT = "matlabWorkerMountPoint";
    private static final String ENABLE_FILESERVICE_LOGGING = "enableFileServiceLogging";
    private static final String UNIQUE_FILENAMES       = "uniqueFilenames";
    private static final String MOUNT_PERMISSIONS      = "mountPermissions";
    private static final String DISABLE_FIELSYSTEMCACHE_FORSHAREDFOLDERS = "disableFileSystemCacheForSharedFolders";
    private static final String RMI_LOCAL_ENABLE_WORKER_RMI_SERVER = "rmiLocalEnableWorkerRMIServer";
    private static final String RMI_LOCAL_ENABLE_FILESYSTEM_RMI_SERVER = "rmiLocalEnableFilesystemRMIServer";
    private static final String RMI_MCG_PORT = "rmiMatlabClientGatewayPort";
    private static final String RMI_LOCAL_REGISTRY_PORT = "rmiLocalRegistryPort";
    private static final String RMI_LOCAL_WORKER_PORT = "rmiLocalWorkerPort";
    private static final String RMI_LOCAL_WORKER_NAME = "rmiLocalWorkerName";
    private static final String RMI_LOCAL_FILESYSTEM_PORT = "rmiLocalFileSystemPort";
    private static final String RMI_LOCAL_FILESYSTEM_NAME = "rmiLocalFileSystemName";
    private static final String RMILocalFileSystemCacheManagerPort = "rmiLocalFileSystemCacheManagerPort";
    private static final String RMILocalFileSystemCacheManagerName = "rmiLocalFileSystemCacheManagerName";
    private static final String CACHE_MANAGER_INITIAL_DELAY_MS     = "cacheManagerInitialDelayMS";
    private static final String CACHE_MANGER_CYCLE_TIME_MS         = "cacheManagerCycleTimeMS";
    private static final String GDS_MOUNT_TIMEOUT_S                = "gdsMountTimeoutS";
    private static final String ENABLE_AUTOSUGGEST           = "enableAutoSuggest";
    private static final String ENABLE_MCG              = "enableMatlabClientGateway";
    private static final String MCG_TIMEOUT             = "matlabClientGatewayTimeout";
    private static final String ENABLE_MCG_RESTART      = "enableMatlabClientGatewayRestart";
    private static final String MATLAB_VERSION          = "matlabVersion";
    private static final String ENABLE_CLIENTGATEWAY_WEBSERVER  = "enableClientGatewayWebServer";
    private static final String WEB_SERVER_CONFIGFILE   = "webServerConfigFile";
    // Specifies the port on which the web server used by the local java matlab client gateway is launched
    private static final String WORKER_GATEWAY_WEB_SERVER_PORT = "workerGatewayWebServerPort";
    // Specifies the public port on which the web server used by the local java matlab client gateway is launched
    private static final String WORKER_GATEWAY_WEB_SERVER_PUBLIC_PORT = "workerGatewayWebServerPublicPort";
    private static final String ENABLE_ASYNC_PUSH_MGG   = "enableAsyncPushForMGG";
    private static final String ENABLE_STREAMING_EVAL          = "enableStreamingEval";
    private static final String STDOUT_COALESCER_MIN_DELAY_IN_MILLIS = "stdOutCoalescerMinDelayInMillis";
    private static final String STDOUT_COALESCER_MAX_DELAY_IN_MILLIS = "stdOutCoalescerMaxDelayInMillis";
    private static final String STDOUT_COALESCER_MAX_BUFFER_SIZE_IN_CHARS = "stdOutCoalescerMaxBufferSizeInChars";
    private static final String COMPLETION_MESSAGE_THREAD_POOL_SIZE = "completionMessageThreadPoolSize";
    private static final String WORKER_FILE_SYSTEM_MODE = "workerFileSystemMode";
    private static final String GDS_MOUNT_COMMAND = "gdsMountCommand";
    private static final String GDS_ENDPOINT = "gdsEndpoint";
    private static final String MATLAB_ROOT_DIRECTORY = "matlabRootDirectory";
    private static final String ENABLE_CONSOLE_LOGGING = "enableConsoleLogging";
    private static final String LOG_FILE_NAME = "logFileName";
    private static final String LOG_FILE_FORMAT = "logFileFormat";
    private static final String LOG_LEVEL = "logLevel";
    private static final String MRM_API_ENDPOINT = "mrmApiEndpoint";
    private static final String MRM_CLIENT_CONNECT_TIMEOUT_MILLIS = "mrmClientConnectTimeoutMillis";
    private static final String MRM_CLIENT_READ_TIMEOUT_MILLIS = "mrmClientReadTimeoutMillis";
    private static final String MRM_CLIENT_HTTP_PROXY_HOST = "mrmClientHttpProxyHost";
    private static final String MRM_CLIENT_HTTP_PROXY_PORT = "mrmClientHttpProxyPort";
    private static final String MAX_LOAD_SESSION_RETRY_COUNT = "maxLoadSessionRetryCount";
    private static final String MAX_DELAY_BETWEEN_LOAD_SESSION_RETRIES_SECONDS = "maxDelayBetweenLoadSessionRetriesSeconds";
    private static final String FAST_SESSION_SAVE_ENABLED = "enableFastSaveSession";
    private static final String ENABLE_ALL_FOLDERS_ON_PATH = "enableAllFoldersOnPath";
    private static final String CHECKPOINT_FILE_DIRECTORY = "checkpointFileDirectory";
    private static final String WORKER_HEARTBEAT_INTERVAL_SEC = "workerHeartbeatIntervalSec";
    private static final String MVM_EVAL_REQUEST_TIMEOUT = "mvmEvalRequestTimeout";
    private static final String HOST_IP_ADDRESS = "hostIpAddress";
    // This property is the public facing port for linking with MATLAB Http Sync/Async Component
    private static final String HTTP_MATLAB_CLIENT_GATEWAY_PUBLIC_PORT = "httpMatlabClientGatewayPublicPort";
    private static final String GDS_LARGE_FILE_SUPPORT_DISABLED = "gdsLargeFileSupportDisabled";
    private static final String GDS_POLL_FOR_CHANGES_INTERVAL_SEC = "gdsFSAPollForChangesIntervalInSeconds";
    private static final String APS_CLIENT_SERVICE_NAME = "apsClientServiceName";
    private static final String APS_CLIENT_SERVICE_URL = "apsClientServiceUrl";
    private static final String APS_CLIENT_AUTHNZ_URL = "apsClientAuthnzUrl";
    private static final String APS_CLIENT_WEB_SOCKER_CONNECTION_MAX_RETRY = "apsClientConnectionMaxRetry";
    private static final String APS_CLIENT_WEB_SOCKER_CONNECTION_RETRY_INTERVALS = "apsClientConnectionRetryIntervalsSeconds";
    private static final String ENABLE_FS_EXTERNAL_CHANGE_NOTIFIER = "enableFilesystemExternalChangeNotifier";
    private static final String FS_EXTERNAL_CHANGE_NOTIFIER_CHANNEL = "filesystemExternalChangeNotificationChannel";
    private static final String EXTERNAL_CHANGE_IGNORED_PATHS = "filesystemExternalChangeNotificationIgnoredPaths";
    private static final String EXTERNAL_CHANGE_LISTENER_TOPICS = "filesystemExternalChangeListenerTopics";
    private static final String EXTERNAL_CHANGE_LOOPBACK_PRECISION = "filesystemExternalChangeLoopbackPrecisionMillis";
    private static final String ENABLE_CACHE_INVALIDATE_STALE_ENTRIES_ONLY ="enableInvalidateCacheStaleEntriesOnly";
    private static final String UDC_SERVICE_ENDPOINT = "udcServiceEndpoint";
    private static final String UDC_SERVICE_CLIENT_ID = "udcWebServiceClientId";
    private static final String UDC_SERVICE_APPLICATION_ID = "udcWebServiceApplicationId";
    private static final String UDC_CLIENT_THREAD_POOL_SIZE = "threadPoolCount";
    private static final String UDC_LOGGING_ENABLED = "loggingEnabled";
    private static final String ROBS_MANAGER_ENABLED = "enableROBSManager";
    private static final String DROOL_CHECK_TIME_SECONDS =  "droolCheckTimeInSeconds";
    private static final String SAFE_MOVE_COMMAND = "safeMoveCommand";
    /**
     * The CometD keys carry a cometProperty- prefix in the properties files; the options map
     * stores them without it, and the ws- keys are stored with a dot instead, so
     * cometProperty-ws-timeout becomes ws.timeout.
     */
    private static final String COMETD_LOG_LEVEL = "cometProperty-logLevel";
    private static final String COMETD_TIMEOUT = "cometProperty-timeout";
    private static final String COMETD_MAX_INTERVAL = "cometProperty-maxInterval";
    private static final String COMETD_MAX_LAZY_TIMEOUT = "cometProperty-maxLazyTimeout";
    private static final String COMETD_MAX_SESSIONS_PER_BROWSER = "cometProperty-maxSessionsPerBrowser";
    private static final String COMETD_META_CONNECT_DELIVERY_ONLY = "cometProperty-metaConnectDeliverOnly";
    private static final String COMETD_LONG_POLLING_META_CONNECT_DELIVERY_ONLY = "cometProperty-long-polling.json.metaConnectDeliverOnly";
    private static final String COMETD_WS_TIMEOUT = "cometProperty-ws-timeout";
    private static final String COMETD_WS_INTERVAL = "cometProperty-ws-interval";
    private static final String COMETD_WS_MAX_INTERVAL = "cometProperty-ws-maxInterval";
    private static final String COMETD_WS_BUFFER_SIZE = "cometProperty-ws-bufferSize";
    private static final String COMETD_WS_MAX_MESSAGE_SIZE = "cometProperty-ws-maxMessageSize";
    private static final String COMETD_TRANSPORTS = "cometProperty-transports";
    private static final String EMBEDDED_CONNECTOR_ENABLED = "embeddedConnectorEnabled";
    private static final String EMBEDDED_CONNECTOR_ENDPOINT = "embeddedConnectorEndpoint";
    private static final String BAYEUX_HANDSHAKE_TIMEOUT = "bayeuxHandshakeTimeoutMillis";
    private static final String MESSAGE_SERVICE_SECURE_ENDPOINT = "messageServiceSecureEndpoint";
    private static final String MESSAGE_SERVICE_ASYNC_ENDPOINT = "messageServiceAsyncEndpoint";
    
    /**
     * Returns null instead of throwing, so every caller must check the result. Only the
     * exception's toString is logged, with no stack trace. The swallowed failures include
     * NumberFormatException from a missing numeric key, NullPointerException from a missing list
     * key, and anything createFromFile throws.
     */
    static MatlabServerConfigBean loadProperties(final String overrideFile) {
        MatlabServerConfigBean bean = null;
        
        try {
            // If rmiLocalRegistryPort is absent, for example, toInt throws here, the severe
            // message is logged and null is returned.
            bean = loadPropertiesHelper(overrideFile);
        } catch (Exception e) { //NOPMD
            sLogger.severe("Error loading properties: " + e);
        }
        
        return bean;
    }
    
    /**
     * Reads keys in a fixed order and stops at the first failure. The bean is a local that is only
     * returned at the end, so a half-filled bean never reaches the caller.
     */
    static MatlabServerConfigBean loadPropertiesHelper(final String overrideFile) throws Exception {
        final MatlabServerConfigBean bean = MatlabServerConfigBean.newInstance();
        // One service instance answers every lookup below; getValue returns the value as a String,
        // or null when the key is absent.
        final ConfigService configServ = ConfigServiceFactory.createFromFile(DEFAULT_PROPERTIES_FILE, overrideFile);
        
        // String-valued settings such as these three are stored as they are, including null when
        // the key is missing.
        bean.setFileServiceClass(configServ.getValue(FILESERVICE));
        bean.setWorkerMountPoint(configServ.getValue(WORKER_MOUNTPOINT));
        bean.setServerMountPoint(configServ.getValue(SERVER_MOUNTPOINT));
        // Read here but applied only further down, once the required values have been parsed, and
        // only when the key is present.
        final String fileServiceLogging =  (String) configServ.getValue(ENABLE_FILESERVICE_LOGGING);
        // toBoolean yields false for a missing key or any text other than true, so an absent flag
        // turns the feature off rather than failing.
        bean.setUniqueFilenames(toBoolean(configServ.getValue(UNIQUE_FILENAMES)));
        bean.setMountPermissions(toBoolean(configServ.getValue(MOUNT_PERMISSIONS)));
        bean.setDisableFileSystemCacheForSharedFolders(toBoolean(configServ.getValue(DISABLE_FIELSYSTEMCACHE_FORSHAREDFOLDERS)));
        bean.setRMILocalEnableWorkerRMIServer(toBoolean(configServ.getValue(RMI_LOCAL_ENABLE_WORKER_RMI_SERVER)));
        bean.setRMILocalEnableFilesystemRMIServer(toBoolean(configServ.getValue(RMI_LOCAL_ENABLE_FILESYSTEM_RMI_SERVER)));
        // Ports go through toInt, so a missing or non-numeric port aborts the whole load.
        bean.setRMILocalRegistryPort(toInt(configServ.getValue(RMI_LOCAL_REGISTRY_PORT)));
        bean.setRMILocalWorkerPort( toInt(configServ.getValue(RMI_LOCAL_WORKER_PORT)));
        bean.setRMILocalWorkerName((String) configServ.getValue(RMI_LOCAL_WORKER_NAME));
        bean.setRMILocalFileSystemPort(toInt(configServ.getValue(RMI_LOCAL_FILESYSTEM_PORT)));
        bean.setRMILocalFileSystemName((String) configServ.getValue(RMI_LOCAL_FILESYSTEM_NAME));
        bean.setRMILocalFileSystemCacheManagerPort(toInt(configServ.getValue(RMILocalFileSystemCacheManagerPort)));
        bean.setRMILocalFileSystemCacheManagerName((String) configServ.getValue(RMILocalFileSystemCacheManagerName));
        // Millisecond delays are parsed as long; a missing value fails the same way as the int
        // keys.
        bean.setCacheManagerInitialDelayMS(toLong(configServ.getValue(CACHE_MANAGER_INITIAL_DELAY_MS)));
        bean.setCacheManagerCycleTimeMS(toLong(configServ.getValue(CACHE_MANGER_CYCLE_TIME_MS)));
        bean.setInvalidateStaleCacheEntriesOnly(toBoolean(configServ.getValue(ENABLE_CACHE_INVALIDATE_STALE_ENTRIES_ONLY)));
        bean.setGdsMountTimeoutS(toInt(configServ.getValue(GDS_MOUNT_TIMEOUT_S)));
        bean.setIsMatlabClientGateway(toBoolean(configServ.getValue(ENABLE_MCG)));
        bean.setMatlabClientGatewayTimeout(toInt(configServ.getValue(MCG_TIMEOUT)));
        bean.setRMIMatlabClientGatewayPort(toInt(configServ.getValue(RMI_MCG_PORT)));
        bean.setIsMatlabClientGatewayRestartEnabled(toBoolean(configServ.getValue(ENABLE_MCG_RESTART)));
        bean.setMatlabVersion((String) configServ.getValue(MATLAB_VERSION));
        bean.setMaxLoadSessionRetryCount(toInt(configServ.getValue(MAX_LOAD_SESSION_RETRY_COUNT)));
        bean.setEnableAllFoldersOnPath(toBoolean(configServ.getValue(ENABLE_ALL_FOLDERS_ON_PATH)));
        bean.setEnableFastSessionSave(toBoolean(configServ.getValue(FAST_SESSION_SAVE_ENABLED)));
        bean.setMaxDelayBetweenLoadSessionRetriesSeconds(toInt(configServ.getValue(MAX_DELAY_BETWEEN_LOAD_SESSION_RETRIES_SECONDS)));
        bean.setCheckpointFileDirectory(configServ.getValue(CHECKPOINT_FILE_DIRECTORY));
        
        // Optional property, only applied when present
        final String enableWebServer = (String) configServ.getValue(ENABLE_CLIENTGATEWAY_WEBSERVER);
        // Unlike the boolean keys above, an absent key here leaves the bean's own default instead
        // of forcing false.
        if (enableWebServer!=null) {
            bean.setEnableClientGatewayWebServer(toBoolean(enableWebServer));
        }
        final String webServerConfigFile = (String) configServ.getValue(WEB_SERVER_CONFIGFILE);
        // Set without a null check, so an absent key stores null.
        bean.setWebServerConfigFile(webServerConfigFile);
        bean.setWorkerGatewayWebServerPort(toInt(configServ.getValue(WORKER_GATEWAY_WEB_SERVER_PORT)));
        bean.setWorkerGatewayWebServerPublicPort(toInt(configServ.getValue(WORKER_GATEWAY_WEB_SERVER_PUBLIC_PORT)));
        // The override file path itself, not a value read from it, is kept on the bean.
        bean.setWorkerOverridingConfigFile(overrideFile);
        bean.setEnableAutoSuggest(toBoolean(configServ.getValue(ENABLE_AUTOSUGGEST)));
        bean.setEnableAsyncPushForMGG(toBoolean(configServ.getValue(ENABLE_ASYNC_PUSH_MGG)));
        bean.setStreamingEvalEnabled(toBoolean(configServ.getValue(ENABLE_STREAMING_EVAL)));
        bean.setStdOutCoalescerMinDelayInMillis(toInt(configServ.getValue(STDOUT_COALESCER_MIN_DELAY_IN_MILLIS)));
        bean.setStdOutCoalescerMaxDelayInMillis(toInt(configServ.getValue(STDOUT_COALESCER_MAX_DELAY_IN_MILLIS)));
        bean.setStdOutCoalescerMaxBufferSizeInChars(toInt(configServ.getValue(STDOUT_COALESCER_MAX_BUFFER_SIZE_IN_CHARS)));
        // Calls Integer.parseInt directly, which behaves exactly like toInt: the key is required.
        bean.setCompletionMessageThreadPoolSize(Integer.parseInt(configServ.getValue(COMPLETION_MESSAGE_THREAD_POOL_SIZE)));
        
        bean.setWorkerFileSystemMode(configServ.getValue(WORKER_FILE_SYSTEM_MODE));
        
        // gds specific settings
        bean.setGdsMountCommand(configServ.getValue(GDS_MOUNT_COMMAND));
        bean.setGdsEndpoint(configServ.getValue(GDS_ENDPOINT));
        
        // matlab properties
        bean.setMatlabRootDirectory(configServ.getValue(MATLAB_ROOT_DIRECTORY));
        
        // Applies the value read earlier; when the key is absent the bean keeps its default.
        if (null != fileServiceLogging) {
            bean.setFileServiceLogging(toBoolean(fileServiceLogging));
        }
        
        final String enableConsoleLogging = (String) configServ.getValue(ENABLE_CONSOLE_LOGGING);
        if (null != enableConsoleLogging) {
            bean.setIsEnableConsoleLogging(toBoolean(enableConsoleLogging));
        }
        
        final String logFileName = (String) configServ.getValue(LOG_FILE_NAME);
        // Only a null value is skipped; an empty file name would still be set.
        if (null != logFileName) {
            bean.setLogFileName(logFileName);
        }
        
        final String logFileFormat = (String) configServ.getValue(LOG_FILE_FORMAT);
        if (null != logFileFormat) {
            bean.setLogFileFormat(logFileFormat);
        }
        
        String logLevel = configServ.getValue(LOG_LEVEL);
        try {
            // Level.parse accepts standard names such as FINE or an integer string such as 500. An
            // unknown name such as verbose throws IllegalArgumentException, which is ignored, so
            // the bean keeps its current level.
            bean.setLogLevel(Level.parse(logLevel));
        } catch (IllegalArgumentException e) { //NOPMD
            // Do nothing and proceed with default level
        }
        
        String mrmApiEndpoint = configServ.getValue(MRM_API_ENDPOINT);
        // StringUtils.isEmpty is true for both null and the empty string, so either one leaves the
        // bean's endpoint unchanged.
        if (!StringUtils.isEmpty(mrmApiEndpoint)) {
            bean.setMrmApiEndpoint(mrmApiEndpoint);
        }
        
        // Each MRM client setting is optional: an absent connect timeout, read timeout or proxy
        // port becomes 0, and an absent proxy host becomes the empty string. A present but
        // non-numeric value still throws. For example, setting only
        // mrmClientReadTimeoutMillis=5000 gives a config of 0, 5000, an empty host and port 0.
        RestClientConfig mrmRestClientConfig = new RestClientConfig(
                configServ.getValue(MRM_CLIENT_CONNECT_TIMEOUT_MILLIS) != null ? Integer.parseInt(configServ
                        .getValue(MRM_CLIENT_CONNECT_TIMEOUT_MILLIS)) : 0,
                configServ.getValue(MRM_CLIENT_READ_TIMEOUT_MILLIS) != null ? Integer.parseInt(configServ
                        .getValue(MRM_CLIENT_READ_TIMEOUT_MILLIS)) : 0,
                configServ.getValue(MRM_CLIENT_HTTP_PROXY_HOST) != null ? configServ.getValue(MRM_CLIENT_HTTP_PROXY_HOST) : "",
                configServ.getValue(MRM_CLIENT_HTTP_PROXY_PORT) != null ? Integer.parseInt(configServ
                        .getValue(MRM_CLIENT_HTTP_PROXY_PORT)) : 0);
        bean.setMrmRestClientConfig(mrmRestClientConfig);
        
        // From here the numeric values are parsed without null checks, so each of these keys must
        // be present and well formed.
        bean.setWorkerHeartbeatIntervalSec(Integer.parseInt(configServ.getValue(WORKER_HEARTBEAT_INTERVAL_SEC)));
        bean.setMvmEvalRequestTimeout(Long.parseLong(configServ.getValue(MVM_EVAL_REQUEST_TIMEOUT)));
        bean.setHostIpAddress((String) configServ.getValue(HOST_IP_ADDRESS));
        // Boolean.parseBoolean matches toBoolean: anything but true, ignoring case, gives false.
        bean.setLargeFileSupportDisabled(Boolean.parseBoolean(configServ.getValue(GDS_LARGE_FILE_SUPPORT_DISABLED)));
        bean.setGdsPollForChangeIntervalInSeconds(Integer.parseInt(configServ.getValue(GDS_POLL_FOR_CHANGES_INTERVAL_SEC)));
        bean.setHttpMatlabClientGatewayPublicPort(Integer.parseInt(configServ.getValue(HTTP_MATLAB_CLIENT_GATEWAY_PUBLIC_PORT)));
        bean.setEnableFilesystemExternalChangeNotifier(Boolean.parseBoolean(configServ.getValue(ENABLE_FS_EXTERNAL_CHANGE_NOTIFIER)));
        // The value is split on commas without trimming. For example, a,b gives [a, b], a, b gives
        // [a, " b"], and a trailing comma in a,b, is dropped. An empty value gives a single empty
        // string. Arrays.asList returns a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException. A missing key throws NullPointerException and aborts the
        // load.
        bean.setExternalChangeListenerIgnoredPaths(Arrays.asList(configServ.getValue(EXTERNAL_CHANGE_IGNORED_PATHS).split(",")));
        bean.setExternalChangeListenerTopics(Arrays.asList(configServ.getValue(EXTERNAL_CHANGE_LISTENER_TOPICS).split(",")));
        bean.setFilesystemExternalChangeNotificationChannel(configServ.getValue(FS_EXTERNAL_CHANGE_NOTIFIER_CHANNEL));
        // The loopback precision is in milliseconds and parsed as a long; it is required.
        bean.setExternalChangeLoopbackPrecision(Long.parseLong(configServ.getValue(EXTERNAL_CHANGE_LOOPBACK_PRECISION)));
        
        // An anonymous HashMap subclass filled in its initializer block. The property keys are
        // renamed to the dotted names the map's consumer reads. A missing property is stored as a
        // null value under its key rather than left out.
        final Map<String, String> agentServicesConfigMap = new HashMap<String, String>() {
            {
                put("service.name", configServ.getValue(APS_CLIENT_SERVICE_NAME));
                put("service.url", configServ.getValue(APS_CLIENT_SERVICE_URL));
                put("authnz.url", configServ.getValue(APS_CLIENT_AUTHNZ_URL));
                put("connection.maxretry", configServ.getValue(APS_CLIENT_WEB_SOCKER_CONNECTION_MAX_RETRY));
                put("connection.retryintervals", configServ.getValue(APS_CLIENT_WEB_SOCKER_CONNECTION_RETRY_INTERVALS));
            }
        };
        // The map goes to the bean as built, with values still as raw strings; retry counts and
        // intervals are not parsed here.
        bean.setAgentServicesConfig(agentServicesConfigMap);
        
        bean.setUdcServiceEndpoint(configServ.getValue(UDC_SERVICE_ENDPOINT));
        bean.setUdcServiceClientID(configServ.getValue(UDC_SERVICE_CLIENT_ID));
        bean.setUdcServiceApplicationID(configServ.getValue(UDC_SERVICE_APPLICATION_ID));
        // The pool size and logging flag come from the unprefixed keys threadPoolCount and
        // loggingEnabled; the pool size is required.
        bean.setUdcClientThreadPoolSize(toInt(configServ.getValue(UDC_CLIENT_THREAD_POOL_SIZE)));
        bean.setUdcLoggingEnabled(toBoolean(configServ.getValue(UDC_LOGGING_ENABLED)));
        bean.setRobsManagerEnabled(toBoolean(configServ.getValue(ROBS_MANAGER_ENABLED)));
        bean.setDroolCheckTimeInSeconds(toInt(configServ.getValue(DROOL_CHECK_TIME_SECONDS)));
        bean.setSafeMoveCommand(configServ.getValue(SAFE_MOVE_COMMAND));
        
        // Integers and booleans are autoboxed into the Object-valued map. Any missing numeric
        // CometD key aborts the load, while a missing boolean key stores false.
        final Map<String, Object> cometdConfigOptions = new HashMap<String, Object>() {
            {
                put("logLevel", toInt(configServ.getValue(COMETD_LOG_LEVEL)));
                put("timeout", toInt(configServ.getValue(COMETD_TIMEOUT)));
                put("maxInterval", toInt(configServ.getValue(COMETD_MAX_INTERVAL)));
                put("maxLazyTimeout", toInt(configServ.getValue(COMETD_MAX_LAZY_TIMEOUT)));
                put("maxSessionsPerBrowser", toInt(configServ.getValue(COMETD_MAX_SESSIONS_PER_BROWSER)));
                put("metaConnectDeliverOnly", toBoolean(configServ.getValue(COMETD_META_CONNECT_DELIVERY_ONLY)));
                put("long-polling.json.metaConnectDeliverOnly", toBoolean(configServ.getValue(COMETD_LONG_POLLING_META_CONNECT_DELIVERY_ONLY)));
                put("ws.timeout", toInt(configServ.getValue(COMETD_WS_TIMEOUT)));
                put("ws.interval", toInt(configServ.getValue(COMETD_WS_INTERVAL)));
                put("ws.maxInterval", toInt(configServ.getValue(COMETD_WS_MAX_INTERVAL)));
                put("ws.bufferSize", toInt(configServ.getValue(COMETD_WS_BUFFER_SIZE)));
                put("ws.maxMessageSize", toInt(configServ.getValue(COMETD_WS_MAX_MESSAGE_SIZE)));
                // The transports value is stored as the raw string, or null when the key is
                // absent.
                put("transports", configServ.getValue(COMETD_TRANSPORTS));
            }
        };
        bean.setCometdConfigOptions(cometdConfigOptions);
        bean.setEmbeddedConnectorEnabled(toBoolean(configServ.getValue(EMBEDDED_CONNECTOR_ENABLED)));
        bean.setEmbeddedConnectorEndpoint(configServ.getValue(EMBEDDED_CONNECTOR_ENDPOINT));
        // The handshake timeout is in milliseconds and is required, like the other toInt values.
        bean.setBayeuxHandshakeTimeoutMillis(toInt(configServ.getValue(BAYEUX_HANDSHAKE_TIMEOUT)));
        bean.setMessageServiceSecureEndpoint(configServ.getValue(MESSAGE_SERVICE_SECURE_ENDPOINT));
        bean.setMessageServiceAsyncEndpoint(configServ.getValue(MESSAGE_SERVICE_ASYNC_ENDPOINT));
        
        // Reached only after every required key has parsed, so a returned bean always has all of
        // them set.
        return bean;
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for null, the empty string, surrounding
     * whitespace such as " 8080", or a value outside the int range such as 3000000000.
     */
    private static int toInt(final String value) {
        return Integer.parseInt(value);
    }
    
    /**
     * Same rules as toInt but with the long range, so values above 2147483647 are accepted here.
     */
    private static long toLong(final String value) {
        return Long.parseLong(value);
    }
    
    /**
     * Returns true only for true in any letter case, such as TRUE or True. Values like yes, 1 or
     * null give false, and this method never throws.
     */
    private static boolean toBoolean(final String value) {
        return Boolean.parseBoolean(value);
    }
    
}
