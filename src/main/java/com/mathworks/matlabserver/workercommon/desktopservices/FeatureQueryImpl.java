package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.Matlab;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Feature;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The implementation of the Feature Query service.
 */
public class FeatureQueryImpl implements Feature {

	 private static final Logger logger = Logger.getLogger(FeatureQueryImpl.class.getName());
	
    private final WorkerConfig workerConfig;
    
    private final MVM mvm;
    
    /**
     * Built once per instance as <matlabroot>/toolbox/simulink. isSimulinkOnPath requires
     * which('simulink') to start with this prefix.
     */
    private final String simulinkPath = Matlab.matlabRoot() 
    		+ File.separator 
    		+ "toolbox" 
    		+ File.separator 
    		+ "simulink";
    
    // since matlabVersion never change, cache it here
    static volatile String matlabVersion = null;     
    
    /**
     * The version fetch does not block the constructor. Until it completes, responses carry a null
     * matlabVersion.
     */
    public FeatureQueryImpl(WorkerConfig workerConfig) {
        this.workerConfig = workerConfig;
        this.mvm = MatlabFactory.getMVM();
        fetchMatlabVersion();
    }
    
    /**
     * Process an EnabledFeaturesRequest.
     * 
     * @param request
     * @return the response
     */
    @Override
    public EnabledFeaturesResponseMessageDO enabledFeatures(
            EnabledFeaturesRequestMessageDO request) {
        
		EnabledFeaturesResponseMessageDO response = new EnabledFeaturesResponseMessageDO();

		// The version is shared by all instances and may still be null if the fetch has not
		// finished.
		response.setMatlabVersion(matlabVersion);

		// Each add method writes its key only if it was requested. An empty feature list therefore
		// yields all ten keys.
		addSimulinkCmdEnabled(request, response);
		addGdsEnabled(request, response);
		addLoginRequired(request, response);
		addMggEnabled(request, response);
		addNativePublishEnabled(request, response); 	
		addUdcFeedbackEnabled(request, response);
		addSetPathEnabled(request, response);
		addNativeImportDataEnabled(request, response);
		addWebSocketEnabled(request, response);
		addWebSocketPkEnabled(request, response);
		
		return response;
	}
    
    
    /**
     * This is determined by checking if a Simulink license can be checked out (in MATLAB),
     * the Simulink toolbox exists and simulink resolves to a file under the
     * Simulink toolbox folder of the MATLAB root.
     * 
     * @param request
     * @param response
     */
	private void addSimulinkCmdEnabled(EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {
        
        String feature = "isSimulinkCmdEnabled";
        if (isFeatureRequested(request, feature)) {
            // && short-circuits, so without a license neither ver nor which is evaluated.
            response.addValue(feature, checkSimulinkLicense() && hasSimulinkToolbox() && isSimulinkOnPath());
        }
        
	}
	
	private boolean checkSimulinkLicense() {
	    
	    boolean simulinkLicenseCheckedOut = false;

	    MatlabExecutor execer = mvm.getExecutor();
	    
	    // Try to check out a Simulink license.
	    Object[] licenseArgs = {"checkout", "simulink"};               
	    // license('checkout','simulink') is asked for two outputs: an availability flag and an
	    // error message.
	    FutureFevalResult slLicenseFuture =  execer.submit(new MatlabFevalRequest("license", 2, licenseArgs)); 
	    Object[] licenseResult = null;
	    try {
	        // Any failure leaves licenseResult null, which is reported as no license.
	        licenseResult = (Object[]) slLicenseFuture.get();
	    } catch (Exception e1) {
	        logger.log(Level.SEVERE, "Error", e1);
	    }
	    
	    if (licenseResult != null) {
	        double[] simulinkLicenseAvailable = (double[]) licenseResult[0];
	        String errorMessage = (String) licenseResult[1];
	        // Checked out only when the message is empty and the first element of the numeric flag
	        // is exactly 1.
	        if (errorMessage.isEmpty() && simulinkLicenseAvailable[0] == 1) {
	            simulinkLicenseCheckedOut = true;
	        }
	    }
        return simulinkLicenseCheckedOut;

	}
	
	private boolean hasSimulinkToolbox() {
	    boolean result = false;
	    
        MatlabExecutor execer = mvm.getExecutor();
        // Check if Simulink is installed
        Object[] args = {"simulink"};               
        FutureFevalResult simulinkVerFuture =  execer.submit(new MatlabFevalRequest("ver", 1, args)); 
        Object[] verResult = null;
        try {
            verResult = (Object[]) simulinkVerFuture.get();
        } catch (Exception e1) {
            logger.log(Level.SEVERE, "Error", e1);
        }
        // Installed only if the element at index 1 of the result is a non-empty array. A failed
        // call leaves this false.
        if(verResult != null && ((Object[])verResult[1]).length != 0) {
            result = true;
        }
	    
	    return result;
	}
	
	private boolean isSimulinkOnPath() {
	        
	    boolean result = false;
        Object[] args = {"simulink"};                
        FutureFevalResult future = mvm.feval("which", args);
        String whichSimlueResult = null;
        try {
            whichSimlueResult = (String)future.get();
        } catch (Exception e1) {
            logger.log(Level.SEVERE, "Error", e1);
        }
        
        // A prefix match means a simulink resolving outside the toolbox folder counts as not on
        // the path. So does a null from a failed call.
        if(whichSimlueResult!=null && whichSimlueResult.startsWith(simulinkPath)) {
            result = true;
        }
        
        return result;
	}
	
    /**
     * This is determined by looking at the worker file system mode in
     * the MATLAB server config. If it contains "GDS-ENABLED", true is returned,
     * and false otherwise.
     * 
     * @param request
     * @param response
     */
	private void addGdsEnabled(EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {

        String feature = "isGDSEnabled";
        if (isFeatureRequested(request, feature)) {
            String fsMode = MatlabServerConfigFactory.getConfig().getWorkerFileSystemMode();
            // Substring test, so a mode such as "X,GDS-ENABLED" also enables the feature. A null
            // mode disables it.
            response.addValue(feature, ((fsMode!=null) && fsMode.contains("GDS-ENABLED")));
        }
		
	}
	
	/**
	 * Login is always required.
	 * 
	 * @param request
	 * @param response
	 */
	protected void addLoginRequired(EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {
	String feature = "isLoginRequired";
        if (isFeatureRequested(request, feature)) {
	        response.addValue(feature, true);
		}
	}
	
	/**
	 * True if the internal feature function called with 
	 * the argument 'graphicsAndGuis' returns "on".
	 * 
	 * @param request
	 * @param response
	 */
	private void addMggEnabled(EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {
	String feature = "isMGGEnabled";
        if (isFeatureRequested(request, feature)) {
			boolean enabled = false;
	        Object[] args = {"graphicsAndGuis"};                
	        // Only the exact string "on" enables the feature. Errors, null and any other value
	        // leave it false.
	        FutureFevalResult future = mvm.feval("mls.internal.feature", args);
	        String featureReturn = null;
	        try {
	            featureReturn = (String)future.get();
	        } catch (Exception e1) {
                logger.log(Level.SEVERE, "Error", e1);
	        }
	        if (featureReturn!=null && featureReturn.equals("on")) {
	            enabled = true;
	        }
	        response.addValue(feature, enabled);
		}
	}
	
	/**
	 * Native publish is turned on if native features are enabled.
	 * @param request
	 * @param response
	 */
	private void addNativePublishEnabled(
			EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {

		String feature = "isNativePublishEnabled";
        if (isFeatureRequested(request, feature)) {
			// These four native features all follow isNativeFeatureEnabled. It returns false here,
			// and overriding it in a subclass switches all four together.
			response.addValue(feature, isNativeFeatureEnabled());
		}
	}
	
	private void addUdcFeedbackEnabled(
			EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {

		String feature = "isUDCFeedbackEnabled";
        if (isFeatureRequested(request, feature)) {
			response.addValue(feature, isNativeFeatureEnabled());
		}
	}
	
	private void addSetPathEnabled(
			EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {

		String feature = "isSetPathEnabled";
        if (isFeatureRequested(request, feature)) {
			response.addValue(feature, isNativeFeatureEnabled());
		}
	}
	
	private void addNativeImportDataEnabled(EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {

		String feature = "isNativeImportDataEnabled";
        if (isFeatureRequested(request, feature)) {
			response.addValue(feature, isNativeFeatureEnabled());
		}
	}
	
	private void addWebSocketEnabled(EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {

		String feature = "isWebSocketEnabled";
        if (isFeatureRequested(request, feature)) {
			// Always true whenever it is requested.
			response.addValue(feature, true);
		}
	}
	
    /**
     * This is determined by looking at the available classes. If the
     * PairingKeyWebSocketTransport class can be loaded, then res is set to true,
     * and false otherwise.
     * 
     * @param request
     * @param response
     */
	private void addWebSocketPkEnabled(EnabledFeaturesRequestMessageDO request,
			EnabledFeaturesResponseMessageDO response) {

		String feature = "isWebSocketPKEnabled";
        if (isFeatureRequested(request, feature)) {
			boolean res = false;
			try {
				// forName either returns a class or throws, so res is true exactly when the class
				// can be loaded.
				res = Class
						.forName("com.mathworks.matlabserver.connectorcommon.transport.PairingKeyWebSocketTransport") != null;
			} catch (ClassNotFoundException e) {
				// class not available, so the feature stays disabled
			}
			response.addValue(feature, res);
		}
	}
	
	protected boolean isNativeFeatureEnabled() {
		return false; // no native features in this implementation
	}
	
	/**
	 * If no features requested, all features are considered requested.
	 * 
	 * @param request
	 * @param feature
	 */
	protected boolean isFeatureRequested(EnabledFeaturesRequestMessageDO request, String feature) {
		// An empty list means every feature is requested. Otherwise names must match exactly,
		// including case.
		return request.getFeatures().isEmpty() || request.getFeatures().contains(feature);
	}

	
	/**
	 * Asynchronously gets the matlab version string and stores it in the matlabVersion field.
	 *
	 */
	private void fetchMatlabVersion() {
		// The field is static, so only a construction that happens before the version is known
		// starts a fetch.
		if (matlabVersion != null) {
			return; // This is already set, so stop, because it doesn't change.
		}
		FutureFevalResult future = mvm.feval("version",  new Object[]{1});
	    // The result is handled in a callback, so this method returns before MATLAB answers.
	    future.runWhenDone(new MatlabVersionCallback(this, future));
	}
	

}
