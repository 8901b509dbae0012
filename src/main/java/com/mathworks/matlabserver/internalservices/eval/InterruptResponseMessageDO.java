/*
 * Response message that adds no fields, so everything it carries comes from
 * AbstractResponseMessageDO.
 */
package com.mathworks.matlabserver.internalservices.eval;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class InterruptResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
    
}
