package com.mathworks.matlabserver.internalservices.usagedata;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

import java.util.Calendar;

/**
 * Manage the UdcClient service. Includes methods for getting the status of the service
 * and recording analytical usage events.
 */

public interface UdcService {
    // Records a usage event for a session
    public void recordUsageData(String sessionId, Calendar eventTime, String component, String eventType, String eventData);
    
    // Records an array of client messages for a user
    public void recordUsageDataForUser (String userId, MessageContainerDO clientRequestContainer);
    
    // Records a usage event for a user
    public void recordUsageDataForUser(String userId, String component, String eventType, String eventData);
    
    // Used to send the data/events to UDC
    public void reportUsageData();
    
    // Updates the service token
    public void setServiceToken(final String serviceToken);
    
    // Used to determine if the UDC API is connected or not
    public boolean isConnected();
}
