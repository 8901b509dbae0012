/*
 * Carries an array of OpaqueMessageDO as a response message; equals and hashCode look only at the
 * contents of that array.
 */
package com.mathworks.matlabserver.internalservices.opaqueMessageService;

import com.mathworks.matlabserver.internalservices.annotations.InternalOrigin;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@InternalOrigin
@ExposeClass
public class OpaqueResponseMessageDO extends AbstractResponseMessageDO
{
    private static final long serialVersionUID = 1L;
    /**
     * The array is shared by reference through the getter and setter, never copied, and stays null
     * until set.
     */
    private OpaqueMessageDO[] opaqueMessageDOs;

    public OpaqueMessageDO[] getOpaqueMessageDOs() {
        return opaqueMessageDOs;
    }

    public void setOpaqueMessageDOs(OpaqueMessageDO[] opaqueMessageDOs) {
        this.opaqueMessageDOs = opaqueMessageDOs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpaqueResponseMessageDO)) return false;

        final OpaqueResponseMessageDO that = (OpaqueResponseMessageDO) o;

        // Compares element by element; two null arrays are equal, while a null and an empty array
        // are not. Superclass state is ignored.
        if (!Arrays.equals(opaqueMessageDOs, that.opaqueMessageDOs)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode keeps hashing in line with the element-wise equals above.
        return Arrays.hashCode(opaqueMessageDOs);
    }

}
