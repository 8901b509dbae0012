/*
 * A logout response with no state of its own; it carries only what AbstractResponseMessageDO
 * provides.
 */
package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class LogoutResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;
}
