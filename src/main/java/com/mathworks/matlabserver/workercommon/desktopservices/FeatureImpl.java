/*
 * Answers feature queries from the desktop client with a response that holds the MATLAB version
 * and one boolean per requested feature key. Each feature helper first checks whether its key was
 * requested and only then computes and adds its value. Some values come from blocking MATLAB calls
 * through the MVM, some from the server config, and some are constants or overridable hooks. The
 * constructor starts an asynchronous "version" call whose completion task fills the shared static
 * version field, so a query that arrives before that call ends reports a null version.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Feature;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FeatureImpl implements Feature
{
    private static final Logger logger = Logger.getLogger(FeatureImpl.class.getName());
    private final WorkerConfig workerConfig;
    private final MVM mvm;
    /**
     * Shared by all instances and written from the completion task of the version call, which may
     * run on another thread, hence volatile; null until that call succeeds.
     */
    static volatile String matlabVersion;

    /**
     * The MVM is fetched before fetchMatlabVersion runs, because that call submits its feval
     * through it.
     */
    public FeatureImpl(WorkerConfig config)
    {
        workerConfig = config;
        mvm = MatlabFactory.getMVM();
        
        // start the process of fetching the MATLAB version up.
        fetchMatlabVersion();
    }

    /**
     * The helpers run in a fixed order, and each adds at most one key, so an empty feature list
     * yields all ten keys while a list such as ["isGDSEnabled"] yields only that one.
     */
    @Override
    public EnabledFeaturesResponseMessageDO enabledFeatures(EnabledFeaturesRequestMessageDO efrmdo)
    {
        // if there are no features requested, include all features

        EnabledFeaturesResponseMessageDO efrmdo2 = new EnabledFeaturesResponseMessageDO();
        // May still be null if the asynchronous version call has not completed yet or has failed.
        efrmdo2.setMatlabVersion(matlabVersion);

        addSimulinkCmdEnabled(efrmdo, efrmdo2);
        addGdsEnabled(efrmdo, efrmdo2);
        addLoginRequired(efrmdo, efrmdo2);
        addMggEnabled(efrmdo, efrmdo2);
        addNativePublishEnabled(efrmdo, efrmdo2);
        addUdcFeedbackEnabled(efrmdo, efrmdo2);
        addSetPathEnabled(efrmdo, efrmdo2);
        addNativeImportDataEnabled(efrmdo, efrmdo2);
        addWebSocketEnabled(efrmdo, efrmdo2);
        addWebSocketPkEnabled(efrmdo, efrmdo2);

        return efrmdo2;
    }

    private void addSimulinkCmdEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                                       EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isSimulinkCmdEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            // The && short-circuits, so if the license checkout fails neither the "ver" nor the
            // "which" call is made to MATLAB.
            boolean simulinkCmdEnabled = (isSimulinkLicensed() &&
                                          isSimulinkInstalled() &&
                                          isSimulinkBuiltIn());
            efrmdo2.addValue(featureKey, simulinkCmdEnabled);
        }
    }

    /**
     * Runs license('checkout','simulink') with two outputs and blocks for the result; the first
     * output is read as a numeric status array and the second as an error string.
     */
    private boolean isSimulinkLicensed()
    {
        boolean licensed = false;
        
        // check to see if we have a license
        final MatlabExecutor exec = mvm.getExecutor();
        final Object[] params = { "checkout","simulink" };
        final FutureFevalResult futureResult = exec.submit(new MatlabFevalRequest("license",
                                                                                  Integer.valueOf(2),
                                                                                  params));
        Object[] result = null;

        try
        {
            result = (Object[]) futureResult.get();
        }
        catch (Exception ex)
        {
            // A failed or interrupted call leaves result null, so the method falls through and
            // reports false.
            logger.log(Level.SEVERE, "Error", ex);
        }
        
        if (result != null)
        {
            double[] status = (double[]) ((double[]) result[0]);
            String errStr = (String) result[1];
            
            // Licensed only when the error string is empty and the first status element is exactly
            // 1; a status of 0 or any message gives false.
            if (errStr.isEmpty() && (status[0] == 1))
            {
                licensed = true;
            }        
        }
        return licensed;
    }

    private boolean isSimulinkInstalled()
    {
        boolean installed = false;
        
        // check to see if product is installed
        final MatlabExecutor exec = mvm.getExecutor();
        final Object[] params = {"simulink"};
        // Calls ver('simulink') and blocks for the result, logging and treating any failure as not
        // installed.
        final FutureFevalResult futureResult = exec.submit(new MatlabFevalRequest("ver",
                Integer.valueOf(1),
                params));
        
        Object[] result = null;
        try
        {
            result = (Object[]) futureResult.get();
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, "Error", ex);
        }
        
        // Installed when the second element of the returned array is itself a non-empty array; a
        // null result gives false.
        if ((result != null && ((Object[]) ((Object[]) result[1])).length != 0))
        {
            installed = true;
        }
        return installed;
    }

    private boolean isSimulinkBuiltIn()
    {
        boolean builtIn = false;

        // check to see if product is built-in
        final Object[] params = {"simulink"};
        // Calls which('simulink') and blocks; only a returned path string containing "built-in"
        // counts as built-in.
        final FutureFevalResult futureResult = mvm.feval("which", params);
        String result = null;

        try
        {
            result = (String)futureResult.get();
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, "Error", ex);
        }
        
        if (result != null)
		{
            if (result.contains("built-in"))
            {
                builtIn = true;
            }
        }
        return builtIn;
    }

    private void addGdsEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                               EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isGDSEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            boolean gdsEnabled = false;
            // The file system mode comes from the worker server config; a null mode or one without
            // the substring "GDS-ENABLED" reports false.
            String fsMode = MatlabServerConfigFactory.getConfig().getWorkerFileSystemMode();
            
            if (fsMode != null && fsMode.contains("GDS-ENABLED"))
            {
                gdsEnabled = true;
            }
            
            efrmdo2.addValue(featureKey, gdsEnabled);
        }
    }
    
    /**
     * Protected so a subclass can change the answer; this class always reports true when the key
     * is requested.
     */
    protected void addLoginRequired(EnabledFeaturesRequestMessageDO efrmdo,
                                    EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isLoginRequired";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            efrmdo2.addValue(featureKey, true);
        }
    }
    
    private void addMggEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                               EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isMGGEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            boolean mggEnabled = false;

            final Object[] params = {"graphicsAndGuis"};
            // Asks mls.internal.feature for the "graphicsAndGuis" setting; only the exact string
            // "on" enables the feature, and a failed call, null or any other value gives false.
            final FutureFevalResult futureResult = mvm.feval("mls.internal.feature", params);
            String status = null;

            try
            {
                status = (String)futureResult.get();
            }
            catch (Exception ex)
            {
                logger.log(Level.SEVERE, "Error", ex);
            }
            
            if (status != null && status.equals("on"))
            {
                mggEnabled = true;
            }
            
            efrmdo2.addValue(featureKey, mggEnabled);
        }
    }
    
    private void addNativePublishEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                                         EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isNativePublishEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            // This feature and the next three take their value from isDefaultDisabled, so they all
            // report false unless a subclass overrides that hook.
            boolean nativePublishEnabled = isDefaultDisabled();
            efrmdo2.addValue(featureKey, nativePublishEnabled);
        }
    }
    
    private void addUdcFeedbackEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                                       EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isUDCFeedbackEnabled";

        if (isFeatureRequested(efrmdo, featureKey))
        {
            boolean udcFeedbackEnabled = isDefaultDisabled();
            efrmdo2.addValue(featureKey, udcFeedbackEnabled);
        }
    }

    private void addSetPathEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                                   EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isSetPathEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            boolean setPathEnabled = isDefaultDisabled();
            efrmdo2.addValue(featureKey, setPathEnabled);
        }
    }

    private void addNativeImportDataEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                                            EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isNativeImportDataEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            boolean nativeImportEnabled = isDefaultDisabled();
            efrmdo2.addValue(featureKey, nativeImportEnabled);
        }
    }  

    private void addWebSocketEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                                     EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isWebSocketEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            // Always reported as true when requested.
            boolean websocketEnabled = true;
            efrmdo2.addValue(featureKey, websocketEnabled);
        }
    }
            
    private void addWebSocketPkEnabled(EnabledFeaturesRequestMessageDO efrmdo,
                                       EnabledFeaturesResponseMessageDO efrmdo2)
    {
        String featureKey = "isWebSocketPKEnabled";
        
        if (isFeatureRequested(efrmdo, featureKey))
        {
            boolean pkEnabled = false;
            
            try
            {
                // Class.forName returns a Class object or throws, so this is true exactly when the
                // transport class can be loaded on the classpath.
                pkEnabled = (Class.forName("com.mathworks.matlabserver.connectorcommon.transport.PairingKeyWebSocketTransport") != null);
            }
            catch (ClassNotFoundException ex)
            {
                // This failure is expected if the connectorCommon jar file is not in the classpath.
            }
            
            efrmdo2.addValue(featureKey, pkEnabled);
        }
    }

    /**
     * Overridable hook shared by the native publish, UDC feedback, set path and native import data
     * features; returns false here.
     */
    protected boolean isDefaultDisabled()
    {
        return false;
    }

    /**
     * Protected so subclasses can change how requests are matched; matching uses the exact key
     * string.
     */
    protected boolean isFeatureRequested(EnabledFeaturesRequestMessageDO efrmdo, String featureKey)
    {
        // an empty feature list requests all features
        return (efrmdo.getFeatures().isEmpty() || efrmdo.getFeatures().contains(featureKey));
    }
    
   private void fetchMatlabVersion()
    {
        // Because the field is static, a later instance skips the call once any earlier fetch has
        // stored a version; while an earlier fetch is still pending, a new instance starts another
        // one.
        if (matlabVersion != null)
        {
            // only do the matlabVersion query once. the MATLAB version is immutable
            // once this service has been instantiated
            return;
        }
        
        FutureFevalResult future = mvm.feval("version", new Object[] {1});
        MatlabVersionTask matlabVersionTask = new MatlabVersionTask(this, future);
        // The task runs when the feval finishes, whether it succeeds or fails, so the constructor
        // never blocks on MATLAB.
        future.runWhenDone(matlabVersionTask);        
    }
}
