/*
 * Returns graphics results as two lists: figure data under hgBase64 and untyped values under
 * ggJson. Both lists start empty and grow through the add methods. The setters swap in the
 * caller's list, and the getters hand back the live list, so changes made through either one show
 * up in this message.
 */
package com.mathworks.matlabserver.internalservices.graphics;

import com.mathworks.matlabserver.internalservices.figure.SimpleFigureDataDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.ArrayList;
import java.util.List;

@ExposeClass
public class GetGraphicsResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private List<SimpleFigureDataDO> hgBase64 = new ArrayList<>();
    /**
     * Typed as Object so that any value can be appended; equality of the list then depends on each
     * element's own equals.
     */
    private List<Object> ggJson = new ArrayList<>();


    public List<SimpleFigureDataDO> getHgBase64() {
        return hgBase64;
    }

    public List<Object> getGgJson() {
        return ggJson;
    }

    public void setHgBase64(List<SimpleFigureDataDO> simpleFigureDataDOs) {
        this.hgBase64 = simpleFigureDataDOs;
    }

    public void setGgJson(List<Object> ggJson) {
        this.ggJson = ggJson;
    }

    public void addHgBase64(SimpleFigureDataDO newHgBase64) {
        this.hgBase64.add(newHgBase64);
    }

    public void addGgJson(Object newGgJson) {
        this.ggJson.add(newGgJson);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetGraphicsResponseMessageDO that = (GetGraphicsResponseMessageDO) o;

        // List equality depends on order, so the same entries added in a different order make two
        // responses unequal.
        if (ggJson != null ? !ggJson.equals(that.ggJson) : that.ggJson != null) return false;
        if (hgBase64 != null ? !hgBase64.equals(that.hgBase64) : that.hgBase64 != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = ggJson != null ? ggJson.hashCode() : 0;
        // Because of the +=, the previous result is counted once more, giving 32 times the ggJson
        // hash plus the hgBase64 hash; for example, hashes 1 and 2 give 1 + 31 + 2 = 34.
        result += 31 * result + (hgBase64 != null ? hgBase64.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GetGraphicsResponseMessageDO{" +
               "hgBase64=" + hgBase64 +
               "; ggJson=" + ggJson +
               '}';
    }
}
