/*
 * Response message that holds an array of VariableMetaInfoDO and an array of VariableContentDO,
 * each set and read by reference. Its constructor always passes the same fixed arguments to the
 * superclass. equals and hashCode compare only the two arrays.
 */
package com.mathworks.matlabserver.internalservices.variableeditor;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class VariableResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    private VariableMetaInfoDO[] variableMetaInfo;
    private VariableContentDO[] variableContent;

    public VariableResponseMessageDO() {
        // Every instance gets these two superclass arguments, because no constructor lets a caller
        // choose other values.
        super(true, null);
    }

    public VariableMetaInfoDO[] getVariableMetaInfo() {
        return this.variableMetaInfo;
    }

    public void setVariableMetaInfo(final VariableMetaInfoDO[] variableMetaInfo) {
        this.variableMetaInfo = variableMetaInfo;
    }

    public VariableContentDO[] getVariableContent() {
        return this.variableContent;
    }

    public void setVariableContent(final VariableContentDO[] variableContent) {
        this.variableContent = variableContent;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final VariableResponseMessageDO that = (VariableResponseMessageDO) o;

        // The element-by-element comparison calls the element classes' own equals, so equality
        // here goes only as deep as theirs does.
        if (!Arrays.equals(variableMetaInfo, that.variableMetaInfo)) return false;
        if (!Arrays.equals(variableContent, that.variableContent)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = variableMetaInfo != null ? Arrays.hashCode(variableMetaInfo) : 0;
        // When variableContent is null, the result stays the metaInfo hash without the multiply by
        // 31. When metaInfo is null and content is not, the result is 31*0 + hash(content) =
        // hash(content).
        if (variableContent != null) {
            result = 31 * result + Arrays.hashCode(variableContent);
        }
        return result;
    }
}
