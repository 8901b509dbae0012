package com.mathworks.matlabserver.workercommon.entitlement.listeners;

import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;

/**
 * This listener should be implemented by any service that is interested
 * in Entitled Products notifications
 */
public interface EntitledProductsListener {

	/**
	 * Called with the current entitled products information
	 * 
	 * @param entitledProducts	Current Entitled Products information
	 */
	public void onEntitledProducts(EntitledProductsDO entitledProducts);

	/**
	 * Called when new information, like currently entitled products, is needed
	 */
	public void onRefresh();

}
