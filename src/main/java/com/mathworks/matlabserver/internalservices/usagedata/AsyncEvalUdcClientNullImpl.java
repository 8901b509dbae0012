/*
 * AsyncEvalUdcClient whose sendDataToUDC ignores its arguments and returns at once, sending
 * nothing.
 */
package com.mathworks.matlabserver.internalservices.usagedata;

import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public class AsyncEvalUdcClientNullImpl implements AsyncEvalUdcClient {
  @Override
  public void sendDataToUDC(String requestCommand, String responseString, UserTokenDO userToken) {

  }
}
