/*
 * UdcService in which every method does nothing: the recording and reporting calls discard their
 * arguments, setServiceToken ignores its value, and isConnected returns false.
 */
package com.mathworks.matlabserver.internalservices.usagedata;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

import java.util.Calendar;

public class UdcServiceNullImpl implements UdcService {

    @Override
    public void recordUsageData(String sessionId, Calendar eventTime, String component,
                                String eventType, String eventData) {
    }
    
    @Override
    public void recordUsageDataForUser (String userId, MessageContainerDO messages){
        
    }
    
    @Override
    public void recordUsageDataForUser (String userId, String component, String eventType, String eventData) {
        
    }

    @Override
    public void reportUsageData() {
        
    }
    
    @Override
    public void setServiceToken(final String serviceToken) {
        return;
    }
    
    @Override
    public boolean isConnected (){
        // Always false, whatever was passed to setServiceToken earlier, because no token is ever
        // stored.
        return false;
    }
}
