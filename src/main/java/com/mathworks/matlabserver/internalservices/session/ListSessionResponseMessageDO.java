/*
 * Returns a list of session names as a response message holding one array of SessionNameDO.
 */
package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class ListSessionResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * The setter stores the array as given and the getter returns that same array, so a caller's
     * later edits show through the message.
     */
    private SessionNameDO[] sessionNameList;

    public SessionNameDO[] getSessionNameList() {
        return this.sessionNameList;
    }

    public void setSessionNameList(SessionNameDO[] sessionNameList) {
        this.sessionNameList = sessionNameList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListSessionResponseMessageDO that = (ListSessionResponseMessageDO) o;

        // Arrays.equals compares element by element in order, so two distinct arrays with equal
        // names in the same order match, and two null arrays match.
        if (!Arrays.equals(sessionNameList, that.sessionNameList)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode already yields 0 for null, the same value as the explicit null branch.
        return sessionNameList != null ? Arrays.hashCode(sessionNameList) : 0;
    }
}
