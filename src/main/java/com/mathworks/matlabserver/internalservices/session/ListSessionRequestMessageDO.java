package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for the names of the saved sessions. It names no session; sessionHomeDir starts empty
 * rather than null until it is set.
 */
@ExposeClass
@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class ListSessionRequestMessageDO extends AbstractMessageDO implements SessionRequest {
    private static final long serialVersionUID = 1L;

    private SessionNameDO sessionName;
    private String sessionHomeDir = "";

    @Override
    public SessionNameDO getSessionName() {
        return sessionName;
    }

    @Override
    public void setSessionName(SessionNameDO sessionName) {
        this.sessionName = sessionName;
    }

    @Override
    public String getSessionHomeDir() {
        return sessionHomeDir;
    }

    @Override
    public void setSessionHomeDir(String sessionHomeDir) {
        this.sessionHomeDir = sessionHomeDir;
    }
}
