package com.mathworks.messageservice;

/**
 * A message on a channel such as "/eval/request".
 */
public interface Message {

    String getChannel();

    Object getData();
}
