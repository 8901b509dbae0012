/*
 * Request message with no fields of its own, asking for the current compute resource.
 */
package com.mathworks.matlabserver.internalservices.compute;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class GetCurrentComputeResourceRequestDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;

    public GetCurrentComputeResourceRequestDO() {
    }
}
