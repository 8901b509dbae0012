package com.mathworks.matlabserver.internalservices.serviceendpoints;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for the end points of the named services (names of ServiceIdentifierEnum).
 */
@ExposeClass(requiresAuthentication = false)
public class ServiceRegistryRequestMessageDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;

    private String[] serviceIdentifiers;

    public String[] getServiceIdentifiers() {
        return serviceIdentifiers;
    }

    public void setServiceIdentifiers(String[] serviceIdentifiers) {
        this.serviceIdentifiers = serviceIdentifiers;
    }
}
