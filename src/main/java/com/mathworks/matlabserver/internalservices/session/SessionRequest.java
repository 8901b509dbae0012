package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.msscommon.message.MLSMessage;

/**
 * Common access to a session name and home directory, shared by the session request messages.
 */
public interface SessionRequest extends MLSMessage {

    /**
     * Sets the session name for the session.
     */
    public void setSessionName(SessionNameDO sessionName);

    /**
     * @return Name of the session
     */
    public SessionNameDO getSessionName();

    /**
     * Sets the session home directory.
     */
    public void setSessionHomeDir(String sessionHomeDir);

    public String getSessionHomeDir();


}
