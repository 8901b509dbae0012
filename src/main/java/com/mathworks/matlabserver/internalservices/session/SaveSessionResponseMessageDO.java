/*
 * Answers a session save request; it adds no fields to its response base type beyond the
 * serialization version.
 */
package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class SaveSessionResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;
}
