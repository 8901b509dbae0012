/*
 * Holds string constants that name the error conditions the server's internal services report,
 * grouped by a service prefix before the dot. There are no methods; other code reads the public
 * static final fields directly. Because these are compile-time constants, Java copies their values
 * into the classes that use them, so changing a string here only reaches those classes once they
 * are recompiled. Most values follow the documented Service.ErrorName form, but the general and
 * remote-unavailable codes carry no service prefix.
 */
package com.mathworks.matlabserver.internalservices.faults;

/**
 *
 * Fault code constants.
 *
 * Overall the convention use here is:
 *      {ServiceName}[.ServiceSpecifier}*.ErrorName
 *
 */
public class FaultCodes {

    /***
     * GENERAL_SERVER_FAULT_CODE is a general server error.  (There is no granularity for this type of error code.)
     */
    public static final String GENERAL_SERVER_FAULT_CODE = "GeneralServerFault";


    /***
     * These errors result from user authentication.
     */
    public static final String SERIVCE_UNAVAILABLE = "RemoteServiceUnavailable";
    /**
     * Every authentication code from here to SESSION_ALREADY_AUTHENTICATED shares the
     * SecurityService prefix, and only the part after the dot separates one outcome from another,
     * so no two of them may reuse the same suffix.
     */
    public static final String CONCURRENT_SESSION = "SecurityService.ConcurrentSession";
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
     * FileService has only this one code, so every file I/O failure is reported under the same
     * value.
     */
    public static final String FILE_SERVICE_IO_ERROR_CODE = "FileService.IOError";
    
    /**
     * Version and figure failures each have a single code under their own service prefix.
     */
    public static final String VERSION_SERVICE_ERROR = "VersionService.Error";
    public static final String MAX_FIGURES_EXCEEDED = "FigureService.MaxFiguresExceeded";
    
    
    /**
     * ComputeService codes cover worker availability, worker state, cwd and eval results;
     * EvalTruncateResultWarning is the only value in the class whose name marks a warning rather
     * than an error.
     */
    public static final String INVALID_MESSAGE_FOR_WORKER_STATE =
            "ComputeService.InvalidMessageForWorkerState";
    public static final String NO_WORKERS_AVAILABLE = "ComputeService.NoWorkersAvailable";
    public static final String EVAL_TRUNCATE_RESULT_WARNING_CODE = 
            "ComputeService.EvalTruncateResultWarning";
    public static final String WORKER_NO_LONGER_AVAILABLE =
            "ComputeService.WorkerNoLongerAvailable";
    public static final String WORKER_RESPONSE_FAILURE = "ComputeService.WorkerResponseFailure";
    public static final String INVALID_CWD = "ComputeService.InvalidCwd";

    public static final String AUTHORIZATION_PROCESS_FAILURE = "AuthorizationService.ProcessFailure";
    public static final String SHARING_GENERAL_ERROR = "SharingService.GeneralError";
    public static final String SHARING_INVALID_USERID = "SharingService.InvalidUserID";
    /**
     * The Request prefix is shared by these two codes and by INVALID_MESSAGE further down, so all
     * three belong to one group even though they are declared apart.
     */
    public static final String REQUEST_IGNORED = "Request.Ignored";
    public static final String REQUEST_TIMEOUT = "Request.Timeout";
    /**
     * Sessions codes separate a general session error from a reset of the MATLAB session.
     */
    public static final String SESSIONS_ERROR = "Sessions.Error";
    public static final String MATLAB_SESSION_RESET = "Sessions.MATLABSessionReset";

    /**
     * PathManager codes continue with DYNAMIC_FILES_ERROR at the end of the class.
     */
    public static final String FILENAME_ALREADY_ON_PATH =
            "PathManager.FilenameAlreadyOnPath";
    public static final String INVALID_TOOLBOX_NAME
            = "PathManager.InvalidToolboxName";

    /**
     * MATLAB code errors that happen during an eval request
     */
    public static final String MATLAB_CODE_ERROR = "MATLAB.CodeError";

    /**
     * Generic error for incorrectly specified or invalid messages
     */
    public static final String INVALID_MESSAGE = "Request.InvalidMessage";

    /**
     * Used when files specified in dynamic path records cannot be loaded
     */ 
    public static final String DYNAMIC_FILES_ERROR = "PathManager.DynamicFilesLoadError";
    
}
