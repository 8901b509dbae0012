package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.cosg.CosgRequestMessageContainerDO;
import com.mathworks.matlabserver.internalservices.cosg.CosgResponseMessageContainerDO;

/**
 * Hands a cosg request to the handler registered for its type.
 */
public interface Cosg {

    CosgResponseMessageContainerDO handleCosg(CosgRequestMessageContainerDO requestMessageContainerDO);
}
