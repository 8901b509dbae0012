package com.mathworks.matlabserver.internalservices.feature;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which of the named features are enabled. An empty list asks for all of them.
 */
@ExposeClass
public class EnabledFeaturesRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    private List<String> features = new ArrayList<String>();

    public List<String> getFeatures() {
        return features;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }
}
