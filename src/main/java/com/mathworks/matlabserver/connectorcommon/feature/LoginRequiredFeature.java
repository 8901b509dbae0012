package com.mathworks.matlabserver.connectorcommon.feature;

import com.mathworks.matlabserver.connectorcommon.clienttype.ClientTypeManager;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesResponseMessageDO;
import com.mathworks.matlabserver.workercommon.desktopservices.FeatureImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerConfig;

/**
 * Feature that reports to clients that login is not required. The feature is
 * disabled by default for local client types.
 */
public class LoginRequiredFeature extends FeatureImpl
{


    /**
     * Constructs the login required feature.
     *
     * @param config The worker configuration.
     */
    public LoginRequiredFeature(
            WorkerConfig config )
    {

        super( config );

    }


    /**
     * Reports that login is not required when the request asks for it.
     *
     * @param requestDO The request.
     * @param responseDO The response.
     */
    @Override
    protected void addLoginRequired(
            EnabledFeaturesRequestMessageDO requestDO,
            EnabledFeaturesResponseMessageDO responseDO )
    {

        final String KEY = "isLoginRequired";
        if (isFeatureRequested( requestDO, KEY ))
        {
            responseDO.addValue( KEY, false );
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDefaultDisabled()
    {

        boolean disabled = false;

        String clientType = ClientTypeManager.getThreadLocalClientType();
        if (clientType != null)
        {
            disabled = clientType.contains( ClientTypeManager.getClientTypeLocalSuffix() );
        }

        return disabled;

    }


}
