package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesResponseMessageDO;

/**
 * Reports which features are enabled for the client.
 */
public interface Feature {

    EnabledFeaturesResponseMessageDO enabledFeatures(EnabledFeaturesRequestMessageDO requestMessageDO);
}
