/*
 * Holds the fault code strings as public constants so that code emitting or checking a fault uses
 * one spelling of each; there is no behaviour, only values. Most values name a service and a
 * condition joined by a dot, such as "ComputeService.InvalidCwd", while the two general codes at
 * the top carry no prefix.
 */
package com.mathworks.laisserver.impl;

public class FaultCodes {

    /**
     * Unprefixed code, unlike the service-scoped codes further down.
     */
    public static final String GENERAL_SERVER_FAULT_CODE = "GeneralServerFault";

    /**
     * The constant's name and its value use different wording, so anything matching on the
     * transmitted text must use the value "RemoteServiceUnavailable", not the name.
     */
    public static final String SERIVCE_UNAVAILABLE = "RemoteServiceUnavailable";

    /**
     * Authentication error codes
     */
    public static final String CONCURRENT_SESSION = "SecurityService.ConcurrentSession";
    /**
     * Every authentication code shares the "SecurityService." prefix, so the prefix alone groups
     * them even though the block also covers user id and profile conditions.
     */
    public static final String USER_NOT_AUTHORIZED = "SecurityService.UserNotAuthorized";
    public static final String USER_NOT_ENTITLED = "SecurityService.UserNotEntitled";
    public static final String EMAIL_NOT_VERIFIED = "SecurityService.EmailNotVerified";
    public static final String INVALID_LOGIN_CREDENTIALS = "SecurityService.InvalidLoginCredentials";
    public static final String LOGIN_SERVICE_ERROR = "SecurityService.LoginServiceError";
    public static final String INVALID_ACTIVATION_KEY = "SecurityService.InvalidActivationKey";
    public static final String USER_NOT_PROVISIONED = "SecurityService.UserNotProvisioned";
    public static final String INVALID_TERMS_OF_USE = "SecurityService.InvalidTermsOfUse";
    public static final String USER_MISSING_USERID = "SecurityService.MissingUserId";
    public static final String USERID_NOT_AVAILABLE = "SecurityService.UserIdNotAvailable";
    public static final String USERID_NOT_VALID = "SecurityService.UserIdNotValid";
    public static final String CREATE_PROFILE_ERROR = "SecurityService.CreateProfileError";
    public static final String SESSION_ALREADY_AUTHENTICATED = "SecurityService.SessionAlreadyAuthenticated";

    /**
     * The only file service code in this class.
     */
    public static final String FILE_SERVICE_IO_ERROR_CODE = "FileService.IOError";

    /**
     * Version error codes
     */
    public static final String VERSION_SERVICE_ERROR = "VersionService.Error";

    /**
     * Figure service error codes
     */
    public static final String MAX_FIGURES_EXCEEDED = "FigureService.MaxFiguresExceeded";

    /**
     * Compute service error codes
     */
    public static final String INVALID_MESSAGE_FOR_WORKER_STATE = "ComputeService.InvalidMessageForWorkerState";
    public static final String NO_WORKERS_AVAILABLE = "ComputeService.NoWorkersAvailable";
    /**
     * It sits among the compute errors, but its name marks it as a warning code rather than a
     * fault.
     */
    public static final String EVAL_TRUNCATE_RESULT_WARNING_CODE = "ComputeService.EvalTruncateResultWarning";
    public static final String WORKER_NO_LONGER_AVAILABLE = "ComputeService.WorkerNoLongerAvailable";
    public static final String WORKER_RESPONSE_FAILURE = "ComputeService.WorkerResponseFailure";
    public static final String INVALID_CWD = "ComputeService.InvalidCwd";

    /**
     * Authorization service error codes
     */
    public static final String AUTHORIZATION_PROCESS_FAILURE = "AuthorizationService.ProcessFailure";

    /**
     * Sharing service error codes
     */
    public static final String SHARING_GENERAL_ERROR = "SharingService.GeneralError";
    /**
     * Spelled "InvalidUserID" with a capital ID, while the security codes use "UserId"; exact
     * string comparisons treat these casings as different.
     */
    public static final String SHARING_INVALID_USERID = "SharingService.InvalidUserID";

    /**
     * RequestService error codes
     */
    public static final String REQUEST_IGNORED = "Request.Ignored";
    /**
     * Shares the "Request." prefix with INVALID_MESSAGE at the end of the class, though the two
     * sit under separate headings.
     */
    public static final String REQUEST_TIMEOUT = "Request.Timeout";
    
    /**
     * Session error codes
     */
    public static final String SESSIONS_ERROR = "Sessions.Error";
    /**
     * Both session codes use the plural "Sessions." prefix.
     */
    public static final String MATLAB_SESSION_RESET = "Sessions.MATLABSessionReset";
    
    /**
     * PathManager error codes
     */
    public static final String FILENAME_ALREADY_ON_PATH = "PathManager.FilenameAlreadyOnPath";
 
    /**
     * MATLAB error codes
     */
    public static final String MATLAB_CODE_ERROR = "MATLAB.CodeError";

    /**
     * Invalid message
     */
    public static final String INVALID_MESSAGE = "Request.InvalidMessage";
}
