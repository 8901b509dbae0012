/*
 * Holds two optional sub-requests, one for each graphics output form, which callers set
 * independently. Either may stay null, and equals, hashCode and toString all accept null fields.
 */
package com.mathworks.matlabserver.internalservices.graphics;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class GetGraphicsRequestMessageDO extends AbstractComputeRequestMessageDO {
    private static final long serialVersionUID = 1L;

    private HgBase64GraphicsRequestDO hgBase64;
    private GrammarOfGraphicsRequestDO ggJson;


    public HgBase64GraphicsRequestDO getHgBase64() {
        return hgBase64;
    }

    public GrammarOfGraphicsRequestDO getGgJson() {
        return ggJson;
    }

    public void setHgBase64(HgBase64GraphicsRequestDO hgBase64) {
        this.hgBase64 = hgBase64;
    }

    public void setGgJson(GrammarOfGraphicsRequestDO ggJson) {
        this.ggJson = ggJson;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass keeps a subclass instance from ever equalling an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        GetGraphicsRequestMessageDO that = (GetGraphicsRequestMessageDO) o;

        if (hgBase64 != null ? !hgBase64.equals(that.hgBase64) : that.hgBase64 != null) return false;
        // GrammarOfGraphicsRequestDO defines no equals, so this check passes only when both
        // requests hold the same instance or both hold null.
        if (ggJson != null ? !ggJson.equals(that.ggJson) : that.ggJson != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0: with both fields null the hash is 0, and with only ggJson
        // set it equals ggJson's own hash.
        int result = hgBase64 != null ? hgBase64.hashCode() : 0;
        result = 31 * result + (ggJson != null ? ggJson.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GetGraphicsRequestMessageDO{" +
               "hgBase64=" + hgBase64 +
               "; ggJson=" + ggJson +
               '}';
    }
}
