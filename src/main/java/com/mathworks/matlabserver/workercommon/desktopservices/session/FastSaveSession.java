/*
 * Wraps another Session and forwards each call to it unchanged, except saveSession. When the fast
 * session save config flag is on, saveSession queues the save on a shared fixed-size thread pool
 * and returns at once. The flag is read once in the constructor, and a missing config counts as
 * disabled. Queued work runs as a SaveSessionTask, which is given this wrapper along with the file
 * name and request.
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

/*
   This class is a decorator around a desktop services session
   and a method for doing the save in a thread pool
 */
public class FastSaveSession implements Session
{
    static final Logger logger = Logger.getLogger(FastSaveSession.class.getName());
    
    // thread pool to do the save
    private static final Executor executor = ExecutorServiceUtil.getFixedPoolExecutorService("worker-session-service");
    
    // The content implementation
    final Session delegate;
    
    // Is fast save enabled - depends on config setting
    private final boolean fastSaveEnabled;
    
    public FastSaveSession(final Session content)
    {
        this.delegate = content;
        
        MatlabServerConfigBean configBean = MatlabServerConfigFactory.getConfig();
        // The null check means that with no config bean, every save runs synchronously on the
        // calling thread.
        fastSaveEnabled = configBean != null && configBean.isFastSessiobSaveEnabled();
        logger.info("Fast Session Save : " + (fastSaveEnabled ? "Enabled" : "Disabled"));
    }
    
    @Override
    public NewSessionResponseMessageDO newSession(final String sessionFileName,
      final NewSessionRequestMessageDO messageContent)
    {
        return delegate.newSession(sessionFileName, messageContent);
    }
    
    @Override
    public DeleteSessionResponseMessageDO deleteSession(final String sessionFileName,
      final DeleteSessionRequestMessageDO messageContent)
    {
        return delegate.deleteSession(sessionFileName, messageContent);
    }
    
    @Override
    public LoadSessionResponseMessageDO loadSession(final String sessionFileName,
      final LoadSessionRequestMessageDO messageContent)
    {
        return delegate.loadSession(sessionFileName, messageContent);
    }
    
    @Override
    public SaveSessionResponseMessageDO saveSession(final String sessionFileName,
      final SaveSessionRequestMessageDO messageContent)
    {
        
        // In fast mode the caller gets this response, which is built before the save starts and
        // carries only the request's uuid. It therefore says nothing about the save's outcome, but
        // the caller can still match it to its request.
        SaveSessionResponseMessageDO result = new SaveSessionResponseMessageDO();
        result.setUuid(messageContent.getUuid());
        if (isFastSaveEnabled())
        {
            // execute returns without waiting for the task, so anything thrown while the save runs
            // happens on a pool thread, not in this caller.
            executor.execute(createSaveTask(sessionFileName, messageContent));
        }
        // Default implementation save on the calling thread
        else
        {
            // The delegate's response replaces the uuid-only one, so in this mode the uuid and all
            // other fields come from the delegate.
            result = delegate.saveSession(sessionFileName, messageContent);
        }
        return result;
    }
    
    private Runnable createSaveTask(final String sessionName, final SaveSessionRequestMessageDO request)
    {
        SaveSessionTask task = new SaveSessionTask(this, sessionName, request); 
        return task;

    }
    
    @Override
    public LastUsedSessionResponseMessageDO lastUsedSession(final String sessionFileName, LastUsedSessionRequestMessageDO requestMessageDO) {
        return delegate.lastUsedSession(sessionFileName, requestMessageDO);
    }
    
    /**
     * Fixed for the object's lifetime, since it is assigned only in the constructor.
     */
    public boolean isFastSaveEnabled()
    {
        return fastSaveEnabled;
    }
    
}
