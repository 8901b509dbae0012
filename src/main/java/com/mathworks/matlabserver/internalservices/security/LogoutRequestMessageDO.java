/*
 * A logout request message with no fields of its own, marked @ExposeClass and declared with a
 * DependencyTypes.PRE_MESSAGE dependency through @Dependencies.
 */
package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@Dependencies(DependencyTypes.PRE_MESSAGE)
public class LogoutRequestMessageDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;
}
