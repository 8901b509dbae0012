/*
 * Takes text together with its channel name and returns its contents as one string.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata;

public interface ResponseBuffer {

public void append(String data,
                       String channel);

public String getContents();

}
