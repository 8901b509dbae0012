/*
 * A ResponseBuffer that discards every append and always reports empty contents.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata;

public class NullResponseBuffer implements ResponseBuffer {

@Override
public void append(String data, String channel) {
}

@Override
public String getContents() {
return "";
}

}
