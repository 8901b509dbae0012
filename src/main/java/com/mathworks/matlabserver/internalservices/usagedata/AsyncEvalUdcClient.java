package com.mathworks.matlabserver.internalservices.usagedata;

import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * A client for sending data for a MATLAB session to UDC (UsageDataClient).
 */
public interface AsyncEvalUdcClient {
  /**
   * Send the data to UDC
   * @param requestCommand The request command
   * @param responseString The response as a string
   * @param requestToken The user token of the request for user info
   */
  void sendDataToUDC(String requestCommand, String responseString, UserTokenDO requestToken);
}
