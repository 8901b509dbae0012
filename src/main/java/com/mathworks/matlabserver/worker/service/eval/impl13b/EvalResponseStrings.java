/*
 * Joins eval results into one response string in the order output, error, suggestion, sink text,
 * skipping any part that is empty or null.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import org.apache.commons.lang.StringUtils;

public final class EvalResponseStrings {
    public static String buildResponseString(final String stdOutput, final String error, final String sinktext, final String suggestion) {

        final StringBuilder response = new StringBuilder();
        if (StringUtils.isNotEmpty(stdOutput)) {
            response.append(stdOutput);
        }

        if (StringUtils.isNotEmpty(error)) {
            response.append(error);
            // A suggestion appears only after error text: error "Undefined x." with suggestion "y"
            // adds "Did you mean: y ?", and without error text the suggestion is dropped.
            if (StringUtils.isNotEmpty(suggestion)) {
                response.append("Did you mean: ");
                response.append(suggestion);
                response.append(" ?");
            }
        }
        if (StringUtils.isNotEmpty(sinktext)) {
            response.append(sinktext);
        }

        return response.toString();
    }
}
