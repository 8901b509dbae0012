/*
 * Requests that a session be saved, carrying a whole SessionDataDO plus a session home directory.
 * It satisfies SessionRequest by reading and writing the name stored inside that session data
 * rather than keeping a name field of its own. Equality and hash depend only on the session data,
 * so the home directory never affects them.
 */
package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
@ExposeClass
public class SaveSessionRequestMessageDO extends AbstractComputeRequestMessageDO implements SessionRequest {
    private static final long serialVersionUID = 1L;

    private SessionDataDO sessionData;
    // Defaults to the empty string, not null, until a setter replaces it.
    private String sessionHomeDir = "";

    public SessionDataDO getSessionData() {
        return this.sessionData;
    }

    public void setSessionData(SessionDataDO sessionData) {
        this.sessionData = sessionData;
    }

    @Override
    public void setSessionHomeDir(String sessionHomeDir) {
        this.sessionHomeDir = sessionHomeDir;
    }

    @Override
    public String getSessionHomeDir() {
        return this.sessionHomeDir;
    }

    @Override
    public void setSessionName(SessionNameDO sessionName) {
        if (this.sessionData == null) {
            // Unlike getSessionName, the session data is created when missing.
            this.sessionData = new SessionDataDO();
        }
        // Because the name lives inside sessionData, this also changes the name seen by anyone
        // else holding the same SessionDataDO instance.
        this.sessionData.setSessionName(sessionName);
    }

    @Override
    public SessionNameDO getSessionName() {
        // Returns null without allocating when no session data is set, so a read never creates
        // state.
        if (this.sessionData == null) {
            return null;
        }
        return this.sessionData.getSessionName();
    }

    @Override
    public int hashCode() {
        // The hash includes the session name through SessionDataDO.hashCode, so renaming a request
        // already held in a hash set changes its hash.
        return sessionData != null ? sessionData.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SaveSessionRequestMessageDO that = (SaveSessionRequestMessageDO) o;

        if (sessionData != null ? !sessionData.equals(that.sessionData) : that.sessionData != null) return false;

        return true;
    }

}
