package com.mathworks.matlabserver.internalservices.opaqueMessageService;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One message of the opaque message service: a channel such as "/eval/request" and its encoded
 * data (UTF-8 JSON text).
 */
@ExposeClass
public class OpaqueMessageDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channel;
    private byte[] data;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpaqueMessageDO)) return false;

        final OpaqueMessageDO that = (OpaqueMessageDO) o;
        return (channel == null ? that.channel == null : channel.equals(that.channel))
                && Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return 31 * (channel == null ? 0 : channel.hashCode()) + Arrays.hashCode(data);
    }
}
