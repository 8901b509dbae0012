/*
 * Picks which MessageServiceOpaque implementation to create from the server configuration. It
 * builds the asynchronous push implementation when the config enables async push for MGG, and the
 * request-response one otherwise. A missing config counts as the flag being off. Each call builds
 * a new instance, and only the async one is passed to EchoService.start before being returned.
 */
package com.mathworks.messageservice.utils;

import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.asynchronous.MessageServiceAsyncPushImpl;
import com.mathworks.messageservice.requestresponse.MessageServiceReqRespImpl;

import java.util.logging.Logger;

public class OpaqueServiceUtils {

    private static final Logger logger = Logger.getLogger(OpaqueServiceUtils.class.getName());

    public static MessageServiceOpaque getOpaqueMessageService() {
        final MatlabServerConfigBean config = MatlabServerConfigFactory.getConfig();
        final boolean isAsyncEnabled;
        // A null config skips the flag log and yields MessageServiceReqRespImpl, while a config
        // with the flag true yields MessageServiceAsyncPushImpl.
        if (null != config) {
            isAsyncEnabled = config.isEnableAsyncPushForMGG();
            logger.info("Enabled Async Push for MGG: " + isAsyncEnabled);
        }else {
            isAsyncEnabled = false;
        }
        final MessageServiceOpaque messageServiceOpaque;
        if(isAsyncEnabled){
            messageServiceOpaque = new MessageServiceAsyncPushImpl();
            EchoService.start(messageServiceOpaque);
        }else{
            messageServiceOpaque = new MessageServiceReqRespImpl();
        }
        logger.info("Opaque Message Service Type: " + messageServiceOpaque.getClass().getName() +
                " because Async Push Service Mode is " + isAsyncEnabled);
        return messageServiceOpaque;
    }
}
