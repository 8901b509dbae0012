/*
 * Request message that declares no fields of its own, so everything it carries comes from
 * AbstractComputeRequestMessageDO.
 */
package com.mathworks.matlabserver.internalservices.eval;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class InterruptRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
    
}
