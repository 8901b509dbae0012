/*
 * Builds a MatlabServerConfigBean from one merged configuration made of the bundled
 * worker-default.properties and an override file named by the caller. loadProperties is the entry
 * point; it delegates to loadPropertiesHelper, which creates a single ConfigService over both
 * files and copies each key's string value into the bean. Values are converted with Integer, Long,
 * Boolean or Level parsing as needed. The string constants are the key texts looked up, and the
 * three private converters are thin wrappers over the standard parse methods. A failure on any key
 * aborts the whole load, and loadProperties turns that failure into a null result.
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
 * Loads properties of the application from the file system. Client overridden properties take precedence
 * over default build properties when same properties are listed in both.
 */
public final class MatlabServerConfigLoadWorkerProperties {

  /**
   * Used only by loadProperties, to report a failed load at SEVERE.
   */
  private static final Logger sLogger = Logger.getLogger(MatlabServerConfigBean.class.getName());

  // CSOFF: MagicNumberCheck
  // CSOFF: VisibilityModifierCheck
  // CSOFF: LineLengthCheck
  // CSOFF: LocalVariableNameCheck
  private static final String DEFAULT_PROPERTIES_FILE = "worker-default.properties";

  /**
   * Each constant below is the key text passed to configServ.getValue. The Java name and the key
   * text sometimes differ, so search a properties file by the quoted string; for example,
   * UDC_CLIENT_THREAD_POOL_SIZE reads threadPoolCount.
   */
  private static final String FILESERVICE = "fileService";

  private static final String SERVER_MOUNTPOINT = "serverMountPoint";

  private static final String WORKER_MOUNTPOINT = "matlabWorkerMountPoint";

  private static final String ENABLE_FILESERVICE_LOGGING = "enableFileServiceLogging";

  private static final String UNIQUE_FILENAMES = "uniqueFilenames";

  private static final String MOUNT_PERMISSIONS = "mountPermissions";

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

  private static final String CACHE_MANAGER_INITIAL_DELAY_MS = "cacheManagerInitialDelayMS";

  private static final String CACHE_MANGER_CYCLE_TIME_MS = "cacheManagerCycleTimeMS";

  private static final String GDS_MOUNT_TIMEOUT_S = "gdsMountTimeoutS";

  private static final String ENABLE_AUTOSUGGEST = "enableAutoSuggest";

  private static final String ENABLE_MCG = "enableMatlabClientGateway";

  private static final String MCG_TIMEOUT = "matlabClientGatewayTimeout";

  private static final String ENABLE_MCG_RESTART = "enableMatlabClientGatewayRestart";

  private static final String MATLAB_VERSION = "matlabVersion";

  private static final String ENABLE_CLIENTGATEWAY_WEBSERVER = "enableClientGatewayWebServer";

  private static final String WEB_SERVER_CONFIGFILE = "webServerConfigFile";

  private static final String WORKER_GATEWAY_WEB_SERVER_PORT = "workerGatewayWebServerPort";

  private static final String WORKER_GATEWAY_WEB_SERVER_PUBLIC_PORT = "workerGatewayWebServerPublicPort";

  private static final String ENABLE_ASYNC_PUSH_MGG = "enableAsyncPushForMGG";

  private static final String ENABLE_STREAMING_EVAL = "enableStreamingEval";

  private static final String STDOUT_COALESCER_MIN_DELAY_IN_MILLIS = "stdOutCoalescerMinDelayInMillis";

  private static final String STDOUT_COALESCER_MAX_DELAY_IN_MILLIS = "stdOutCoalescerMaxDelayInMillis";

  private static final String STDOUT_COALESCER_MAX_BUFFER_SIZE_IN_CHARS = "stdOutCoalescerMaxBufferSizeInChars";

  private static final String COMPLETION_MESSAGE_THREAD_POOL_SIZE = "completionMessageThreadPoolSize";

  private static final String WORKER_FILE_SYSTEM_MODE =
    "workerFileSystemMode";

  private static final String GDS_MOUNT_COMMAND =
    "gdsMountCommand";

  private static final String GDS_ENDPOINT =
    "gdsEndpoint";

  private static final String MATLAB_ROOT_DIRECTORY = "matlabRootDirectory";

  private static final String ENABLE_CONSOLE_LOGGING = "enableConsoleLogging";
  private static final String LOG_FILE_NAME = "logFileName";
  private static final String LOG_FILE_FORMAT = "logFileFormat";
  private static final String LOG_LEVEL = "logLevel";
  private static final String MRM_API_ENDPOINT ="mrmApiEndpoint";
  private static final String MRM_CLIENT_CONNECT_TIMEOUT_MILLIS = "mrmClientConnectTimeoutMillis";
  private static final String MRM_CLIENT_READ_TIMEOUT_MILLIS = "mrmClientReadTimeoutMillis";
  private static final String MRM_CLIENT_HTTP_PROXY_HOST = "mrmClientHttpProxyHost";
  private static final String MRM_CLIENT_HTTP_PROXY_PORT = "mrmClientHttpProxyPort";
  private static final String MAX_LOAD_SESSION_RETRY_COUNT = "maxLoadSessionRetryCount";
  private static final String MAX_DELAY_BETWEEN_LOAD_SESSION_RETRIES_SECONDS =
      "maxDelayBetweenLoadSessionRetriesSeconds";
  private static final String FAST_SESSION_SAVE_ENABLED = "enableFastSaveSession";
  private static final String ENABLE_ALL_FOLDERS_ON_PATH = "enableAllFoldersOnPath";
  private static final String CHECKPOINT_FILE_DIRECTORY = "checkpointFileDirectory";
  private static final String WORKER_HEARTBEAT_INTERVAL_SEC = "workerHeartbeatIntervalSec";
  private static final String MVM_EVAL_REQUEST_TIMEOUT = "mvmEvalRequestTimeout";
  private static final String HOST_IP_ADDRESS = "hostIpAddress";
  private static final String HTTP_MATLAB_CLIENT_GATEWAY_PUBLIC_PORT = "httpMatlabClientGatewayPublicPort";
  private static final String GDS_LARGE_FILE_SUPPORT_DISABLED = "gdsLargeFileSupportDisabled";
  private static final String GDS_POLL_FOR_CHANGES_INTERVAL_SEC = "gdsFSAPollForChangesIntervalInSeconds";
  private static final String APS_CLIENT_SERVICE_NAME = "apsClientServiceName";
  private static final String APS_CLIENT_SERVICE_URL = "apsClientServiceUrl";
  private static final String APS_CLIENT_AUTHNZ_URL = "apsClientAuthnzUrl";
  private static final String APS_CLIENT_WEB_SOCKER_CONNECTION_MAX_RETRY = "apsClientConnectionMaxRetry";
  private static final String APS_CLIENT_WEB_SOCKER_CONNECTION_RETRY_INTERVALS =
          "apsClientConnectionRetryIntervalsSeconds";
  private static final String ENABLE_FS_EXTERNAL_CHANGE_NOTIFIER
      = "enableFilesystemExternalChangeNotifier";
  private static final String FS_EXTERNAL_CHANGE_NOTIFIER_CHANNEL
      = "filesystemExternalChangeNotificationChannel";
  private static final String EXTERNAL_CHANGE_IGNORED_PATHS
      = "filesystemExternalChangeNotificationIgnoredPaths";
  private static final String EXTERNAL_CHANGE_LISTENER_TOPICS
      = "filesystemExternalChangeListenerTopics";
  private static final String EXTERNAL_CHANGE_LOOPBACK_PRECISION
  = "filesystemExternalChangeLoopbackPrecisionMillis";
  private static final String ENABLE_CACHE_INVALIDATE_STALE_ENTRIES_ONLY = "enableInvalidateCacheStaleEntriesOnly";
  private static final String UDC_SERVICE_ENDPOINT = "udcServiceEndpoint";
  private static final String UDC_SERVICE_CLIENT_ID = "udcWebServiceClientId";
  private static final String UDC_SERVICE_APPLICATION_ID = "udcWebServiceApplicationId";
  private static final String UDC_CLIENT_THREAD_POOL_SIZE = "threadPoolCount";
  private static final String UDC_LOGGING_ENABLED = "loggingEnabled";
  private static final String ROBS_MANAGER_ENABLED = "enableROBSManager";
  // CSON: VisibilityModifierCheck
  // CSON: LineLengthCheck
  // CSON: MagicNumberCheck
  // CSON: LocalVariableNameCheck

  static MatlabServerConfigBean loadProperties(final String overrideFile) {
    // Any exception from the helper is printed to stderr, logged at SEVERE and answered with null,
    // so callers must check the result for null before using it. This includes a
    // NumberFormatException from a missing or non-numeric integer key.
    try {
      return loadPropertiesHelper(overrideFile);
    } catch (Exception e) {
      e.printStackTrace();
      sLogger.severe(e.toString());
    }
    return null;
  }

  /**
   * Reads every setting in a fixed sequence and returns the filled bean; it declares throws
   * Exception so that parse failures reach loadProperties. Keys read through toInt, toLong,
   * Integer.parseInt or Long.parseLong are required, because a null value throws and stops the
   * load. Keys read through toBoolean or Boolean.parseBoolean are lenient: absent or unrecognised
   * text yields false. Plain string keys are passed through unchanged, null included.
   */
  static MatlabServerConfigBean loadPropertiesHelper(final String overrideFile) throws Exception {

    // The bean starts with whatever defaults newInstance gives it. The null-guarded setters
    // further down leave those defaults in place when their key is absent.
    MatlabServerConfigBean bean = MatlabServerConfigBean.newInstance();

    // load default properties together with the override file
    ConfigService configServ = ConfigServiceFactory.createFromFile(
        DEFAULT_PROPERTIES_FILE, overrideFile);

    bean.setFileServiceClass(configServ.getValue(FILESERVICE));

    bean.setWorkerMountPoint(configServ.getValue(WORKER_MOUNTPOINT));

    bean.setServerMountPoint(configServ.getValue(SERVER_MOUNTPOINT));

    // Read here but applied only after the GDS and root-directory settings, and only when
    // non-null. An absent key therefore keeps the bean's default instead of forcing false.
    String fileServiceLogging = configServ.getValue(ENABLE_FILESERVICE_LOGGING);

    // toBoolean maps "true" or "TRUE" to true; "yes", "1" or a missing key all give false.
    bean.setUniqueFilenames(toBoolean(configServ.getValue(UNIQUE_FILENAMES)));

    bean.setMountPermissions(toBoolean(configServ.getValue(MOUNT_PERMISSIONS)));

    bean.setDisableFileSystemCacheForSharedFolders(
        toBoolean(configServ.getValue(DISABLE_FIELSYSTEMCACHE_FORSHAREDFOLDERS)));

    bean.setRMILocalEnableWorkerRMIServer(
      toBoolean(configServ.getValue(RMI_LOCAL_ENABLE_WORKER_RMI_SERVER)));

    bean.setRMILocalEnableFilesystemRMIServer(
      toBoolean(configServ.getValue(RMI_LOCAL_ENABLE_FILESYSTEM_RMI_SERVER)));

    // Port values are required integers. A value of "1099" becomes 1099, while a missing or
    // non-numeric value throws and makes loadProperties return null.
    bean.setRMILocalRegistryPort(toInt(configServ.getValue(RMI_LOCAL_REGISTRY_PORT)));

    bean.setRMILocalWorkerPort(toInt(configServ.getValue(RMI_LOCAL_WORKER_PORT)));

    bean.setRMILocalWorkerName(configServ.getValue(RMI_LOCAL_WORKER_NAME));

    bean.setRMILocalFileSystemPort(toInt(configServ.getValue(RMI_LOCAL_FILESYSTEM_PORT)));

    bean.setRMILocalFileSystemName(configServ.getValue(RMI_LOCAL_FILESYSTEM_NAME));

    bean.setRMILocalFileSystemCacheManagerPort(
      toInt(configServ.getValue(RMILocalFileSystemCacheManagerPort)));

    bean.setRMILocalFileSystemCacheManagerName(
      configServ.getValue(RMILocalFileSystemCacheManagerName));

    // Millisecond values are parsed as long, so values beyond the int range are accepted here.
    bean.setCacheManagerInitialDelayMS(toLong(configServ.getValue(CACHE_MANAGER_INITIAL_DELAY_MS)));

    bean.setCacheManagerCycleTimeMS(toLong(configServ.getValue(CACHE_MANGER_CYCLE_TIME_MS)));

    bean.setInvalidateStaleCacheEntriesOnly(
        toBoolean(configServ.getValue(ENABLE_CACHE_INVALIDATE_STALE_ENTRIES_ONLY)));

    bean.setGdsMountTimeoutS(toInt(configServ.getValue(GDS_MOUNT_TIMEOUT_S)));

    bean.setIsMatlabClientGateway(toBoolean(configServ.getValue(ENABLE_MCG)));

    bean.setMatlabClientGatewayTimeout(toInt(configServ.getValue(MCG_TIMEOUT)));

    bean.setRMIMatlabClientGatewayPort(toInt(configServ.getValue(RMI_MCG_PORT)));

    bean.setIsMatlabClientGatewayRestartEnabled(toBoolean(configServ.getValue(ENABLE_MCG_RESTART)));
    
    bean.setMatlabVersion(configServ.getValue(MATLAB_VERSION));

    bean.setMaxLoadSessionRetryCount(toInt(configServ.getValue(MAX_LOAD_SESSION_RETRY_COUNT)));
    
    bean.setEnableAllFoldersOnPath(toBoolean(configServ.getValue(ENABLE_ALL_FOLDERS_ON_PATH)));

    bean.setEnableFastSessionSave(toBoolean(configServ.getValue(FAST_SESSION_SAVE_ENABLED)));
    
    bean.setMaxDelayBetweenLoadSessionRetriesSeconds(toInt(
        configServ.getValue(MAX_DELAY_BETWEEN_LOAD_SESSION_RETRIES_SECONDS)));

    bean.setCheckpointFileDirectory(configServ.getValue(CHECKPOINT_FILE_DIRECTORY));

    final String enableWebServer = configServ.getValue(ENABLE_CLIENTGATEWAY_WEBSERVER);
    // Unlike most boolean keys, this one is guarded: a missing key leaves the bean's own setting
    // instead of setting false.
    if (enableWebServer != null) {
      bean.setEnableClientGatewayWebServer(toBoolean(enableWebServer));
    }

    bean.setWebServerConfigFile(configServ.getValue(WEB_SERVER_CONFIGFILE));

    bean.setWorkerGatewayWebServerPort(toInt(configServ.getValue(WORKER_GATEWAY_WEB_SERVER_PORT)));

    bean.setWorkerGatewayWebServerPublicPort(
      toInt(configServ.getValue(WORKER_GATEWAY_WEB_SERVER_PUBLIC_PORT)));

    // Records the path the caller passed in, not a value read from the configuration, so the bean
    // remembers which override file produced it.
    bean.setWorkerOverridingConfigFile(overrideFile);
    
    bean.setEnableAutoSuggest(toBoolean(configServ.getValue(ENABLE_AUTOSUGGEST)));

    bean.setEnableAsyncPushForMGG(toBoolean(configServ.getValue(ENABLE_ASYNC_PUSH_MGG)));

    bean.setStreamingEvalEnabled(toBoolean(configServ.getValue(ENABLE_STREAMING_EVAL)));

    bean.setStdOutCoalescerMinDelayInMillis(
        toInt(configServ.getValue(STDOUT_COALESCER_MIN_DELAY_IN_MILLIS)));

    bean.setStdOutCoalescerMaxDelayInMillis(
        toInt(configServ.getValue(STDOUT_COALESCER_MAX_DELAY_IN_MILLIS)));

    bean.setStdOutCoalescerMaxBufferSizeInChars(
        toInt(configServ.getValue(STDOUT_COALESCER_MAX_BUFFER_SIZE_IN_CHARS)));

    // Calls Integer.parseInt directly, which behaves the same as toInt, so this key is required as
    // well.
    bean.setCompletionMessageThreadPoolSize(
        Integer.parseInt(configServ.getValue(COMPLETION_MESSAGE_THREAD_POOL_SIZE)));

    bean.setWorkerFileSystemMode(configServ.getValue(WORKER_FILE_SYSTEM_MODE));

    bean.setGdsMountCommand(configServ.getValue(GDS_MOUNT_COMMAND));

    bean.setGdsEndpoint(configServ.getValue(GDS_ENDPOINT));

    bean.setMatlabRootDirectory(configServ.getValue(MATLAB_ROOT_DIRECTORY));

    // The value captured near the top of the method is applied here.
    if (fileServiceLogging != null) {
      bean.setFileServiceLogging(toBoolean(fileServiceLogging));
    }

    final String enableConsoleLogging = configServ.getValue(ENABLE_CONSOLE_LOGGING);
    if (enableConsoleLogging != null) {
      bean.setIsEnableConsoleLogging(toBoolean(enableConsoleLogging));
    }

    final String logFileName = configServ.getValue(LOG_FILE_NAME);
    if (logFileName != null) {
      bean.setLogFileName(logFileName);
    }

    final String logFileFormat = configServ.getValue(LOG_FILE_FORMAT);
    if (logFileFormat != null) {
      bean.setLogFileFormat(logFileFormat);
    }
    // Level.parse accepts a level name such as "FINE" or an integer such as "800", which maps to
    // INFO. Other text throws IllegalArgumentException, which is swallowed so the bean keeps its
    // earlier level.
    final String logLevel = configServ.getValue(LOG_LEVEL);
    try {
      bean.setLogLevel(Level.parse(logLevel));
    } catch (final IllegalArgumentException ignore) {
    }

    final String mrmApiEndpoint = configServ.getValue(MRM_API_ENDPOINT);
    // StringUtils.isEmpty treats null and "" alike, so a blank entry cannot replace the bean's
    // endpoint with an empty string.
    if (!StringUtils.isEmpty(mrmApiEndpoint)) {
      bean.setMrmApiEndpoint(mrmApiEndpoint);
    }

    // Each MRM client setting is optional and falls back when absent: the timeouts and proxy port
    // fall back to 0, and the proxy host to an empty string. A value that is present but
    // non-numeric still throws. Each key is looked up twice, once for the null test and once for
    // the value.
    final RestClientConfig mrmRestClientConfig = new RestClientConfig(
        configServ.getValue(MRM_CLIENT_CONNECT_TIMEOUT_MILLIS) != null
            ? Integer.parseInt(configServ.getValue(MRM_CLIENT_CONNECT_TIMEOUT_MILLIS)) : 0,
        configServ.getValue(MRM_CLIENT_READ_TIMEOUT_MILLIS) != null
            ? Integer.parseInt(configServ.getValue(MRM_CLIENT_READ_TIMEOUT_MILLIS)) : 0,
        configServ.getValue(MRM_CLIENT_HTTP_PROXY_HOST) != null
            ? configServ.getValue(MRM_CLIENT_HTTP_PROXY_HOST) : "",
        configServ.getValue(MRM_CLIENT_HTTP_PROXY_PORT) != null
            ? Integer.parseInt(configServ.getValue(MRM_CLIENT_HTTP_PROXY_PORT)) : 0);
    bean.setMrmRestClientConfig(mrmRestClientConfig);
    // Heartbeat interval and MVM eval timeout are required numbers; a missing key aborts the load.
    bean.setWorkerHeartbeatIntervalSec(Integer.parseInt(
        configServ.getValue(WORKER_HEARTBEAT_INTERVAL_SEC)));
    bean.setMvmEvalRequestTimeout(Long.parseLong(configServ.getValue(MVM_EVAL_REQUEST_TIMEOUT)));

    bean.setHostIpAddress(configServ.getValue(HOST_IP_ADDRESS));

    // Boolean.parseBoolean is the same conversion as toBoolean, so an absent key means false.
    bean.setLargeFileSupportDisabled(Boolean.parseBoolean(configServ.getValue(GDS_LARGE_FILE_SUPPORT_DISABLED)));

    // Both the GDS poll interval and the public gateway port are required integers.
    bean.setGdsPollForChangeIntervalInSeconds(Integer.parseInt(
        configServ.getValue(GDS_POLL_FOR_CHANGES_INTERVAL_SEC)));

    bean.setHttpMatlabClientGatewayPublicPort(
      Integer.parseInt(configServ.getValue(HTTP_MATLAB_CLIENT_GATEWAY_PUBLIC_PORT)));

    bean.setEnableFilesystemExternalChangeNotifier(Boolean
        .parseBoolean(configServ.getValue(ENABLE_FS_EXTERNAL_CHANGE_NOTIFIER)));

    // The comma-separated value is split without trimming. "/a,/b" gives ["/a", "/b"], but "/a,
    // /b" keeps a leading space on the second entry. A missing key throws NullPointerException at
    // split. Arrays.asList returns a fixed-size list backed by the split array.
    bean.setExternalChangeListenerIgnoredPaths(Arrays
        .asList(configServ.getValue(EXTERNAL_CHANGE_IGNORED_PATHS).split(",")));
    // Topics follow the same splitting rules as the ignored paths above.
    bean.setExternalChangeListenerTopics(Arrays
        .asList(configServ.getValue(EXTERNAL_CHANGE_LISTENER_TOPICS).split(",")));

    bean.setFilesystemExternalChangeNotificationChannel(
        configServ.getValue(FS_EXTERNAL_CHANGE_NOTIFIER_CHANNEL));

    // Parsed as long, and required.
    bean.setExternalChangeLoopbackPrecision(
        Long.parseLong(configServ.getValue(EXTERNAL_CHANGE_LOOPBACK_PRECISION)));

    // An anonymous HashMap subclass filled by an instance initializer, which captures configServ.
    // HashMap accepts null values, so an absent APS key is stored as a null entry rather than left
    // out. The map keys use dotted names that differ from the property keys.
    final Map<String, String> agentServicesConfigMap = new HashMap<String, String>() {
      {
      put("service.name", configServ.getValue(APS_CLIENT_SERVICE_NAME));
      put("service.url", configServ.getValue(APS_CLIENT_SERVICE_URL));
      put("authnz.url", configServ.getValue(APS_CLIENT_AUTHNZ_URL));
      put("connection.maxretry", configServ.getValue(APS_CLIENT_WEB_SOCKER_CONNECTION_MAX_RETRY));
      put("connection.retryintervals", configServ.getValue(
          APS_CLIENT_WEB_SOCKER_CONNECTION_RETRY_INTERVALS));
      }
    };

    bean.setAgentServicesConfig(agentServicesConfigMap);

    // The UDC endpoint and ids are passed as raw strings and may be null.
    bean.setUdcServiceEndpoint(configServ.getValue(UDC_SERVICE_ENDPOINT));
    bean.setUdcServiceClientID(configServ.getValue(UDC_SERVICE_CLIENT_ID));
    bean.setUdcServiceApplicationID(configServ.getValue(UDC_SERVICE_APPLICATION_ID));
    // Required integer, read from the generically named key threadPoolCount.
    bean.setUdcClientThreadPoolSize(toInt(configServ.getValue(UDC_CLIENT_THREAD_POOL_SIZE)));
    bean.setUdcLoggingEnabled(toBoolean(configServ.getValue(UDC_LOGGING_ENABLED)));
    // Returned only when every required conversion above succeeded.
    bean.setRobsManagerEnabled(toBoolean(configServ.getValue(ROBS_MANAGER_ENABLED)));
    return bean;
  }

  /**
   * Used for required keys: null or text like "12a" throws NumberFormatException, which propagates
   * to loadProperties.
   */
  private static int toInt(final String str) {
    return Integer.parseInt(str);
  }

  /**
   * Same contract as toInt, but with long range.
   */
  private static long toLong(final String str) {
    return Long.parseLong(str);
  }

  /**
   * Never throws; only "true" in any letter case gives true.
   */
  private static boolean toBoolean(final String str) {
    return Boolean.parseBoolean(str);
  }
}
