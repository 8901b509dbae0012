package com.mathworks.matlabserver.connectorcommon.clienttype;

import com.mathworks.matlabserver.connectorcommon.util.LocalhostCheckHelper;
import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.client.ClientTypeResponseMessageDO;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Determines, stores, and retrieves the client type for the current request.
 *
 */
public class ClientTypeManager
{

    private static ThreadLocal threadLocalType = new DefaultClientTypeHolder();

    public static final String CLIENT_TYPE_JSD = "jsd";
    public static final String CLIENT_TYPE_LOCAL_SUFFIX = "_lcl";
    public static final String NMW_KEY = "_nmw";
    public static final String CLIENT_TYPE_SESSION_KEY = "MW_CLIENT_TYPE";


    /**
     * Returns the client type for the current request.
     *
     * @return The client type for the current request.
     */
    public static String getThreadLocalClientType()
    {

        return (String)threadLocalType.get();

    }

    /**
     * Returns the suffix used for local client types.
     *
     */
    public static String getClientTypeLocalSuffix()
    {

        return (CLIENT_TYPE_LOCAL_SUFFIX);

    }

    /**
     * Returns the client type for the specified request.
     *
     * @param request The request.
     * @param requestBody The message content for the request.
     *
     * @return The client type for the specified request.
     */
    public static String getClientType(
            HttpServletRequest request,
            JsonRequestPayload requestBody )
    {

        String result;

        ClientTypeRequestMessageDO messageDO = requestBody.
                                                getMessages().
                                                getMessage( ClientTypeRequestMessageDO.class );
        if (messageDO != null)
        {
            String type = messageDO.getType();

            // Map the motw client type to jsd
	        if ("motw".equals(type)){
	            type = ClientTypeManager.CLIENT_TYPE_JSD;
	        }
            if (type != null && !type.contains ( "_") && isJsdClientType(type))
            {
               type = type
                        + (isLocalhostRequest(messageDO) ?
                                    CLIENT_TYPE_LOCAL_SUFFIX :
                                    "_rmt");
                type = type + getHostingSuffix();
            }

            result = type;
            threadLocalType.set(type);
        }
        else
        {
            result = (String)request.getSession().getAttribute( CLIENT_TYPE_SESSION_KEY );
            threadLocalType.set(result);
        }

        return result;

    }


    /**
     * Returns true if the specified client type indicates that this is a
     * modern connector client.
     *
     * @param type The client type.
     *
     * @return True if the client type indicates that this is a modern
     * Connector client; otherwise, false.
     */
    public static boolean isJsdClientType(String type)
    {

        return (type != null &&  ((CLIENT_TYPE_JSD.equals( type )) || (type.startsWith(CLIENT_TYPE_JSD+"_"))));

    }

    /**
     * Returns the hosting environment suffix appended to JSD client types.
     *
     */
    private static String getHostingSuffix(){

    	String suffix = NMW_KEY;

        final String TMW        = "tmw";
        final String HOSTING    = "MATLAB_CONNECTOR_HOSTING_ENVIRONMENT";

        String hosting = System.getenv(HOSTING);
        if (hosting != null && hosting.trim().equalsIgnoreCase(TMW)){
        	suffix = "_"+TMW;
        }

        return(suffix);
    }

    /**
     * Returns true if the specified request came from localhost. Some (eg
     * Connector) clients provide enough context to determine if the request
     * was from localhost, so this method attempts to use that context to
     * determine if the request was actually from localhost.
     *
     * @param requestMessage The (optional) client type request message. This
     * may be null, and if it's not null, then it may not contain the expected
     * information in order to determine if the request came from the localhost.
     *
     * @return True if the specified request came from localhost; otherwise,
     * false if it didn't come from localhost or if it's not possible to
     * determine that it came from the localhost based on the provided context.
     */
    private static boolean isLocalhostRequest(
            ClientTypeRequestMessageDO requestMessage )
    {

        return (requestMessage != null &&
                    LocalhostCheckHelper.
                    isLocalhostUrl( requestMessage.get( "SERVICE_ENDPOINT" )));

    }


       /**
     * Replaces the client type (if any) in the request with the specified type.
     * The original type is kept under ORIG_CLIENT_TYPE.
     *
     * @param newType The new client type.
     * @param requestBody The request.
     */
   public static void applyClientTypeRequestOverwrite(
            String newType,
            JsonRequestPayload requestBody )
   {

        String oldType = null;

        ClientTypeRequestMessageDO messageDO = requestBody.
                                                getMessages().
                                                getMessage( ClientTypeRequestMessageDO.class );
        if (messageDO == null)
        {
            messageDO = new ClientTypeRequestMessageDO();
            requestBody.getMessages().addMessage( ClientTypeRequestMessageDO.class, messageDO );
        }
        else
        {
            oldType = messageDO.getType();
        }

        messageDO.set( "type", newType );
        messageDO.set( "ORIG_CLIENT_TYPE", oldType );

    }


     /**
     * Un-does what was done by
     * {@link #applyClientTypeRequestOverwrite(
     * String, JsonRequestPayload)}.
     *
     * Puts the "old" client type, if any, back into the response.
     *
     * @param responseBody The response.
     */
    public static void revertClientTypeRequestOverwrite(
            JsonResponsePayload responseBody )
    {

        // A fault response, or none at all, carries no messages to revert.
        if (responseBody == null || responseBody.getMessages() == null)
        {
            return;
        }

        ClientTypeResponseMessageDO responseMessageDO = responseBody.
                                                        getMessages().
                                                        getMessage( ClientTypeResponseMessageDO.class );
        if (responseMessageDO != null)
        {
            Map propMap = responseMessageDO.getProperties();
            String oldType = (String)propMap.get( "ORIG_CLIENT_TYPE" );
            if (oldType == null)
            {
                // Original client type was null (i.e., the client type that
                // was originally in the request was null), so remove the
                // response message
                responseBody.getMessages().consumeMessage( ClientTypeResponseMessageDO.class );
            }
            else
            {
                // Original client type was not null, so reset it
                propMap.put( "type", oldType );
                propMap.remove( "ORIG_CLIENT_TYPE" );
            }
        }

    }


    /**
     * Stores the specified client type in the session.
     *
     * @param request The request (and corresponding session) for which the
     * client type is to be stored.
     * @param clientType The client type to store.
     */
    public static void storeClientTypeInSession(
            HttpServletRequest request,
            String clientType )
    {

        request.getSession().setAttribute( CLIENT_TYPE_SESSION_KEY, clientType );

    }


}
