package com.mathworks.matlabserver.workercommon.desktopservices.session;

import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;

/**
 * A session save task in a separate thread context for performing the actual save operation.
 */
class SaveSessionTask implements Runnable {
   final String mvmId;
   final SaveSessionRequestMessageDO request;
   final FastSaveSessionImpl owner;
   SaveSessionTask(FastSaveSessionImpl owner, final String mvmId,
         final SaveSessionRequestMessageDO request) {
      this.owner = owner;
      this.mvmId = mvmId;
      this.request = request;
   }

   @Override
   public void run() {
      FastSaveSessionImpl.logger.info("Calling Save Session in a separate thread on the worker.");
      // The delegate's response is discarded. The caller already received the one built in
      // FastSaveSessionImpl.saveSession.
      owner.delegate.saveSession(mvmId, request);
   }

}
