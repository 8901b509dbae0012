package com.mathworks.matlabserver.internalservices.ping;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to a ping; it carries the uuid of the request.
 */
@ExposeClass
public class PingResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
}
