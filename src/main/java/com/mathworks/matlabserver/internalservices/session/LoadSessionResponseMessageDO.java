/*
 * Returns the data of a loaded session as a response message wrapping a single SessionDataDO,
 * which stays null until set. Equality, hash and text form all depend only on that session data.
 */
package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class LoadSessionResponseMessageDO extends AbstractResponseMessageDO {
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

        LoadSessionResponseMessageDO that = (LoadSessionResponseMessageDO) o;

        // Fields inherited from the response base type are not compared; a null session data
        // equals only another null.
        if (sessionData != null ? !sessionData.equals(that.sessionData) : that.sessionData != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return sessionData != null ? sessionData.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Relies on SessionDataDO.toString for the full field listing, and prints "null" when no
        // data is set.
        return "LoadSessionResponseMessageDO [sessionData=" + sessionData + "]";
    }
}
