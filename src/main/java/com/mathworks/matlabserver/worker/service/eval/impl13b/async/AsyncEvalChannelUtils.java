package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

/**
 * Holds channel constants for publishing async eval data. There are 3 varieties of channel path constants:
 * 1. EVAL_CHANNEL, EVAL_RESPONSE_CHANNEL and SINKTEXT_CHANNEL - Constant parts shared by the channel paths
 * 2. OUTPUT and ERROR - Trailing relative path constants that are only used internally to point to a sub-channel
 * 3. *_CHANNEL (public) - The complete app-wide channels.
 */
public final class AsyncEvalChannelUtils {

    // <editor-fold defaultstate="collapsed" desc="RELATIVE channel paths">
    // For use by implementation classes only
    private static final String OUTPUT = "/output"; // For use by implementation classes
    private static final String ERROR = "/error"; // For use by implementation classes
    // </editor-fold>

    // Constant parts of all channel paths
    private static final String EVAL_CHANNEL        = "/eval";
    /**
     * For example, EVAL_OUTPUT_CHANNEL is "/eval/response/output" and SINKTEXT_ERROR_CHANNEL is
     * "/eval/response/sinktext/error".
     */
    private static final String EVAL_RESPONSE_CHANNEL = EVAL_CHANNEL + "/response";

    // General subchannels of EVAL_CHANNEL
    private static final String SINKTEXT_CHANNEL = EVAL_RESPONSE_CHANNEL + "/sinktext";

    // Specific subchannels
    public static final String EVAL_REQUEST_CHANNEl       = EVAL_CHANNEL + "/request";
    public static final String EVAL_OUTPUT_CHANNEL        = EVAL_RESPONSE_CHANNEL + OUTPUT;
    public static final String EVAL_ERROR_CHANNEL         = EVAL_RESPONSE_CHANNEL + ERROR;
    public static final String EVAL_COMPLETION_CHANNEL    = EVAL_RESPONSE_CHANNEL + "/completion";
    public static final String SINKTEXT_OUTPUT_CHANNEL    = SINKTEXT_CHANNEL + OUTPUT;
    public static final String SINKTEXT_ERROR_CHANNEL     = SINKTEXT_CHANNEL + ERROR;
    /**
     * IqmInputListener, SinkTextListener and TypoSuggestionListener hard-code these same paths as
     * literals, so a change here has to be made there too.
     */
    public static final String IQMINPUT_CHANNEL           = EVAL_RESPONSE_CHANNEL + "/iqminput";
    public static final String SUGGEST_CHANNEL            = EVAL_RESPONSE_CHANNEL + "/suggest";
    public static final String CLEAR_COMMAND_WINDOW_CHANNEL = EVAL_RESPONSE_CHANNEL + "/commandwindow/clear";
    public static final String OPEN_FILE_IN_EDITOR_CHANNEL = EVAL_RESPONSE_CHANNEL + "/editor/openfile";
}
