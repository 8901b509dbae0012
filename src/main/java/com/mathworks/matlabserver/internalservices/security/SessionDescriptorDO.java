package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * One active session of a user.
 */
@ExposeClass
public class SessionDescriptorDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
