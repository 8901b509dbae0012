/*
 * Contract for filter rules: in HeirarchicalFilter, the updateAll variants propagate changes,
 * while updateSingle recomputes one handler only.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.Map;

public interface ComponentFilter {

    public void updateAll(Handler handler, Map<String, Object> newProperties);

    public void updateAll(Handler handler);

    public void updateSingle(Handler handler);
}
