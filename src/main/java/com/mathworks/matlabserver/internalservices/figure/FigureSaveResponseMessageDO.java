/*
 * Response type for a figure save that adds no fields, only a NAME constant; its content is
 * whatever the parent response class carries.
 */
package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class FigureSaveResponseMessageDO extends AbstractResponseMessageDO {

    public static final String NAME = "FigureSaveResponseMessage";

    public FigureSaveResponseMessageDO() {
    }
}
