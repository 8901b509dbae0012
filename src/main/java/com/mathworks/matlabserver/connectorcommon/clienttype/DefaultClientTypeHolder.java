package com.mathworks.matlabserver.connectorcommon.clienttype;

/**
 * Thread local holding the client type; its initial value is the JSD client
 * type.
 *
 */

final class DefaultClientTypeHolder extends ThreadLocal
{

    protected String defaultClientType ()
    {
        return ClientTypeManager.CLIENT_TYPE_JSD;
    }

    @Override
    protected Object initialValue ()
    {
        return defaultClientType ();
    }

}
