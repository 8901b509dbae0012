package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Compute request naming a session to load. updatePath starts true, and sessionHomeDir starts
 * empty rather than null.
 */
@ExposeClass
@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class LoadSessionRequestMessageDO extends AbstractComputeRequestMessageDO implements
                                                                                  SessionRequest {
    // Changing this value stops previously serialized instances from deserializing.
    private static final long serialVersionUID = 1L;

    private SessionNameDO sessionName;
    private boolean updatePath = true;
    private String sessionHomeDir = "";

    public SessionNameDO getSessionName() {
        return this.sessionName;
    }

    public void setSessionName(SessionNameDO sessionName) {
        this.sessionName = sessionName;
    }

    // Only sessionName decides equality and hash. updatePath and sessionHomeDir are ignored, so
    // two requests that differ only in them are equal and hash alike.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoadSessionRequestMessageDO that = (LoadSessionRequestMessageDO) o;

        if (sessionName != null ? !sessionName.equals(that.sessionName) : that.sessionName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which matches equals, where two null names are equal.
        return sessionName != null ? sessionName.hashCode() : 0;
    }

    /**
     * Declares whether the path on the MATLAB worker should be updated.
     * @return true (the default) if the MATLAB path should be updated
     */
    public boolean getUpdatePath() {
        return this.updatePath;
    }

    /**
     * If true, instructs the processing end of this message to update the MATLAB worker
     * process' path. Default is true.
     * @param updatePath True if the MATLAB path should be updated
     */
    public void setUpdatePath(boolean updatePath) {
        this.updatePath = updatePath;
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
