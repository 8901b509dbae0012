package com.mathworks.matlabserver.worker.service.eval.impl13b;

import org.apache.commons.lang.StringUtils;

public final class EvalUtils {

    private static final String SUGGEST_PREFIX = "Did you mean: ";
    private static final String SUGGEST_POSTFIX = " ?";
    
    /**
     * Construct the EvalResponseString from the passed in data.
     * @param stdOutput the standard output produced by eval
     * @param error the error output produced by eval
     * @param sinktext the sinktext resulting from eval
     * @param suggestion the suggestion associated with the error result of eval
     * @return string that should be the response result of eval, i.e. EvalResponseString
     */
    public static String constructEvalResponseString(String stdOutput, String error, String sinktext, String suggestion) {

        // Parts are joined as output, error, suggestion, sink text, with no separators; null or
        // empty parts are skipped. The suggestion only follows non-empty error text, e.g. "x", "E"
        // and "foo" give "xEDid you mean: foo ?".
        StringBuilder response = new StringBuilder();

        if (StringUtils.isNotEmpty(stdOutput)) {
            response.append(stdOutput);
        }

        if (StringUtils.isNotEmpty(error)) {
            response.append(error);
            if (StringUtils.isNotEmpty(suggestion)) {
                response.append(SUGGEST_PREFIX);
                response.append(suggestion);
                response.append(SUGGEST_POSTFIX);
            }
        }

        if (StringUtils.isNotEmpty(sinktext)) {
            response.append(sinktext);
        }

        return response.toString();
    }
}
