/*
 * Request message that declares no data of its own beyond its serial version, so whatever it
 * carries comes from AbstractComputeRequestMessageDO.
 */
package com.mathworks.matlabserver.internalservices.syntaxhighlighting;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class SyntaxHighlightingColorMapRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
}
