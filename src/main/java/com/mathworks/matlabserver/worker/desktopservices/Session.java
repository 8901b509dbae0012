package com.mathworks.matlabserver.worker.desktopservices;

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

/**
 * Creates, loads, saves and deletes the saved sessions of a user. The first argument of each call
 * names the session store (the MVM or session id).
 */
public interface Session {

    NewSessionResponseMessageDO newSession(String sessionId, NewSessionRequestMessageDO request);

    LoadSessionResponseMessageDO loadSession(String sessionId, LoadSessionRequestMessageDO request);

    SaveSessionResponseMessageDO saveSession(String sessionId, SaveSessionRequestMessageDO request);

    LastUsedSessionResponseMessageDO lastUsedSession(String sessionId, LastUsedSessionRequestMessageDO request);

    DeleteSessionResponseMessageDO deleteSession(String sessionId, DeleteSessionRequestMessageDO request);
}
