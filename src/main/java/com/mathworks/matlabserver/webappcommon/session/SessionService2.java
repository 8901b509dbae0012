/*
 * Declares the session operations offered to web application code: create, delete, list, load,
 * save and query the last-used session. Each operation takes the caller's UserTokenDO together
 * with an operation-specific request message, and returns the matching response message type.
 */
package com.mathworks.matlabserver.webappcommon.session;

import com.mathworks.matlabserver.internalservices.session.DeleteSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.ListSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.ListSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionResponseMessageDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Only signatures are declared here, so how the token is checked, and whether failures are thrown
 * or reported inside the response messages, depends on the implementation.
 */
public interface SessionService2
{
    NewSessionResponseMessageDO newSession(UserTokenDO userToken, NewSessionRequestMessageDO msg);
    DeleteSessionResponseMessageDO deleteSession(UserTokenDO userToken, DeleteSessionRequestMessageDO msg);
    ListSessionResponseMessageDO listSessions(UserTokenDO userToken, ListSessionRequestMessageDO msg);
    LoadSessionResponseMessageDO loadSession(UserTokenDO userToken, LoadSessionRequestMessageDO msg);
    SaveSessionResponseMessageDO saveSession(UserTokenDO userToken, SaveSessionRequestMessageDO msg);
    LastUsedSessionResponseMessageDO lastUsedSession(UserTokenDO userToken, LastUsedSessionRequestMessageDO msg);
}
