/*
 * Checks a requested working folder and, when it passes, switches the service to it, recording any
 * failure as a fault condition on the response. The checks run in order: the converter's location
 * rule, then existence on disk, then the service's own directory change, and the first one that
 * fails decides the condition. Conditions accumulate under a single ComputeService.InvalidCwd
 * fault.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.cwd;

import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.internalservices.faults.FaultCondition;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersionConstants;

import java.io.File;

class CurrentFolderValidator implements FolderUpdater {

	final CWDFileServiceImpl service;
	
	
	CurrentFolderValidator(CWDFileServiceImpl service) {

		this.service = service;
	}
	
	
	@Override
	public void updateFolder(CurrentFolderResponseMessageDO response, FilenameConverter converter, String decodedFolder) {
        
	
        response.setApiVersion(MessageApiVersionConstants.CURRENT_API_VERSION.getApiVersion());	

        // 1. Test for whether this is a permitted folder.
        FaultCondition faultCondition =  null;
        final boolean isOutOfBounds;
        // A null converter skips the location rule, so any existing folder can be tried.
        if (converter == null) {
            isOutOfBounds = false;
        } else {
            isOutOfBounds = !converter.isValidCWDLocation(service.userManager.getUserToken(), service.userManager.getUserHomeDir(), decodedFolder);
        }

        if (isOutOfBounds) {
        	faultCondition = new FaultCondition("NotAllowedCurrentFolder", new String[]{decodedFolder});
        } else {
        	// 2. Test that the directory exists.
        	if (!(new File(decodedFolder)).exists()) {
            	faultCondition = new FaultCondition("NotExistingCurrentFolder", new String[]{decodedFolder});
            	
        	} else {
            	// 3. Test that we can change to the directory.
        		if (service.changeDirectory(decodedFolder) ) {
        			// All good!
        		} else  {
                	// The folder is already known to exist here, so a refused change is reported
                	// as not allowed rather than missing.
                	faultCondition = new FaultCondition("NotAllowedCurrentFolder", new String[]{decodedFolder});
        		}
        	}
        }
        
        
        if (faultCondition != null) {
        	// An existing fault on the response is reused, so a second failing folder adds a
        	// second condition to it.
        	if (response.getFault() == null) {
            	MessageFaultDO fault = new MessageFaultDO("ComputeService.InvalidCwd");
                response.setFault(fault);
            }
        	
            MessageFaultDO fault = response.getFault();
            fault.addFaultCondition(faultCondition);
        }
	}

}
