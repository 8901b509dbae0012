/*
 * Wraps another Session and forwards every call to it, except that saveSession can run in the
 * background. Whether it does is fixed once in the constructor from the server config. When
 * enabled, a SaveSessionTask holding this wrapper, the session id and the request is queued on a
 * pool shared by all instances. The caller gets back at once a response that carries only the
 * request's uuid.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.session;

import com.mathworks.matlabserver.common.util.concurrent.ExecutorServiceUtil;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Session;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * A wrapper implementation of {@link Session} to provide the ability to use faster save
 * functionality.
 *
 */
public class FastSaveSessionImpl implements Session {
   final static Logger logger =
         Logger.getLogger(FastSaveSessionImpl.class.getName());

   /**
    * Package-visible so SaveSessionTask can reach the delegate from the pool thread.
    */
   final Session delegate;
   private final boolean fastSaveEnabled;
   /**
    * Static, so every instance queues its background saves on the same pool.
    */
   private final static Executor executor = ExecutorServiceUtil
         .getFixedPoolExecutorService("worker-session-service");

   /**
    * Create a new instance of {@link FastSaveSessionImpl}
    *
    * @param delegate a delegate session object which does the actual work for Session related
    *           methods.
    */
   public FastSaveSessionImpl(final Session delegate) {
      this.delegate = delegate;
      MatlabServerConfigBean bean = MatlabServerConfigFactory.getConfig();
      // A missing config bean counts as disabled, so without config every save runs synchronously
      // through the delegate.
      fastSaveEnabled = (bean != null) && bean.isFastSessiobSaveEnabled();
      logger.info("Fast Session Save : " + (isFastSaveEnabled() ? "Enabled" : "Disabled"));
   }

   @Override
   public NewSessionResponseMessageDO newSession(final String mvmId, final NewSessionRequestMessageDO request) {
      return delegate.newSession(mvmId, request);
   }

   @Override
   public DeleteSessionResponseMessageDO deleteSession(final String mvmId,
         final DeleteSessionRequestMessageDO request) {
      return delegate.deleteSession(mvmId, request);
   }

   @Override
   public LoadSessionResponseMessageDO loadSession(final String mvmId,
         final LoadSessionRequestMessageDO request) {
      return delegate.loadSession(mvmId, request);
   }

   @Override
   public SaveSessionResponseMessageDO saveSession(final String mvmId,
         final SaveSessionRequestMessageDO request) {
      // Only the uuid is copied, so the client can match this early reply to its request. Results
      // or errors from a background save never reach this response, because SaveSessionTask
      // discards what the delegate returns.
      final SaveSessionResponseMessageDO response = new SaveSessionResponseMessageDO();
      response.setUuid(request.getUuid());
      // In the synchronous branch the delegate's own response is returned and the one built above
      // is dropped.
      if (isFastSaveEnabled()) {
         // The task runs later on a pool thread, so the save may still be in progress, or may not
         // have started, when this method returns.
         executor.execute(createSaveTask(mvmId, request));
      } else {
         // Synchronous save through the delegate
         return delegate.saveSession(mvmId, request);
      }
      return response;
   }

   private Runnable createSaveTask(final String mvmId,
      final SaveSessionRequestMessageDO request) {
      return new SaveSessionTask(this, mvmId, request);
   }

   @Override
   public LastUsedSessionResponseMessageDO lastUsedSession(final String mvmId,
         final LastUsedSessionRequestMessageDO request) {
      return delegate.lastUsedSession(mvmId, request);
   }

   /**
    * Checks if using asynchronous/fast save is enabled or *not*.
    *
    * @return true if fast save is enabled
    */
   public boolean isFastSaveEnabled() {
      return fastSaveEnabled;
   }
}
