/*
 * Carries a request to delete a named session as a serializable message, with the session name and
 * a session home directory read and written through the SessionRequest methods. Equality and hash
 * code depend only on the session name, so two requests with different home directories still
 * compare equal.
 */
package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class DeleteSessionRequestMessageDO extends AbstractMessageDO implements SessionRequest {
    private static final long serialVersionUID = 1L;

    private SessionNameDO sessionName;
    // Starts as the empty string rather than null, so getSessionHomeDir returns "" until a setter
    // replaces it.
    private String sessionHomeDir = "";

    public SessionNameDO getSessionName() {
        return this.sessionName;
    }

    public void setSessionName(SessionNameDO sessionName) {
        this.sessionName = sessionName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeleteSessionRequestMessageDO that = (DeleteSessionRequestMessageDO) o;

        // A null name equals only another null name.
        if (sessionName != null ? !sessionName.equals(that.sessionName) : that.sessionName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return sessionName != null ? sessionName.hashCode() : 0;
    }

    @Override
    public void setSessionHomeDir(String sessionHomeDir) {
        this.sessionHomeDir = sessionHomeDir;
    }

    @Override
    public String getSessionHomeDir() {
        return this.sessionHomeDir;
    }

}
