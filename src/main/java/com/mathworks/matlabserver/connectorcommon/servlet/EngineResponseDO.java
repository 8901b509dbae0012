/*
 * Holds one engine call's result list and error text and renders them as a JSON object with
 * "results" and "error" keys, defaulting to an empty list and an empty error.
 */
package com.mathworks.matlabserver.connectorcommon.servlet;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EngineResponseDO {

    private List results = new ArrayList();
    private String exception = "";

    /**
     * no-args constructor
     */
    public EngineResponseDO() {
    }
    
    /**
     * one-arg constructor
     */
    public EngineResponseDO(String exception) {
        this.exception = exception;
    }
    
    public EngineResponseDO(List results, String error) {
        this.results = results;
        this.exception = error;
    }

    public List getResults() {
        return results;
    }

    public void setResults(List results) {
        this.results = results;
    }

    public String getException() {
        return exception;
    }

    public void setException(String error) {
        this.exception = error;
    }

    public String toJson() {
        Gson gson = new Gson();
        // An empty list is written as an empty JSON string rather than []. No results with error
        // "Bad" gives {"results":"","error":"Bad"}, while [1,2] gives
        // {"results":[1,2],"error":""}.
        String resultsStr = getResults().isEmpty() ? "\"\"" : gson.toJson(getResults());
        return "{\"results\":" + resultsStr + ",\"error\":" + gson.toJson(getException()) + "}";
    }
}
