/*
 * Reports a MATLAB version string and a map from feature name to an enabled flag, filled one entry
 * at a time through addValue. Equality compares both the version and the whole map.
 */
package com.mathworks.matlabserver.internalservices.feature;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.HashMap;
import java.util.Map;

@ExposeClass
public class EnabledFeaturesResponseMessageDO extends AbstractResponseMessageDO {

    private String matlabVersion;

    private Map<String, Boolean> features = new HashMap<>();

    /**
     * Adding a name again replaces its earlier flag.
     */
    public void addValue(String feature, Boolean isEnabled) {
        features.put(feature, isEnabled);
    }

    public boolean hasValue(String feature) {
        return features.containsKey(feature);
    }

    /**
     * Unboxes the stored Boolean, so a name never added, or added with a null flag, throws
     * NullPointerException; hasValue guards the first case but returns true for a null flag too.
     */
    public boolean getValue(String feature) {
        return features.get(feature);
    }

    public String getMatlabVersion() {
        return matlabVersion;
    }

    public void setMatlabVersion(String matlabVersion) {
        this.matlabVersion = matlabVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EnabledFeaturesResponseMessageDO that = (EnabledFeaturesResponseMessageDO) o;

        if (matlabVersion != null ? !matlabVersion.equals(that.matlabVersion) : that.matlabVersion != null) return false;
        if (features != null ? !features.equals(that.features) : that.features != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = matlabVersion != null ? matlabVersion.hashCode() : 0;
        result = 31 * result + features.hashCode();
        return result;
    }
}
