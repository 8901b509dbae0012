/*
 * Returns the data of the last-used session as a response message wrapping a single SessionDataDO,
 * which stays null until set.
 */
package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class LastUsedSessionResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private SessionDataDO sessionData;


    public SessionDataDO getSessionData() {
        return this.sessionData;
    }

    public void setSessionData(SessionDataDO sessionData) {
        this.sessionData = sessionData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LastUsedSessionResponseMessageDO that = (LastUsedSessionResponseMessageDO) o;

        // Two responses are equal when both session data are null or the data objects are equal;
        // fields inherited from the response base type are not compared here.
        if (sessionData != null ? !sessionData.equals(that.sessionData) : that.sessionData != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only the session data, giving 0 for null.
        return sessionData != null ? sessionData.hashCode() : 0;
    }
}
