package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks who the current user is; it can be sent before the user is authenticated.
 */
@ExposeClass(requiresAuthentication = false)
public class CurrentUserRequestMessageDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;
}
