package com.mathworks.matlabserver.internalservices.file.cache;

import com.mathworks.matlabserver.internalservices.file.FileServiceRequest;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * This request message class is used to query the file service if the client's local cache is up to date.
 * A combination of resource path and lastModifiedTime will help in determine if local cache is up to date.
 *
 */

@ExposeClass
public class CacheStatusRequestMessageDO extends AbstractComputeRequestMessageDO implements FileServiceRequest {

    private static final long serialVersionUID = 1L;

    private String resourcePath;
    /**
     * Read back through getLastModifiedTime; together with resourcePath it tells whether the
     * client's cache is current.
     */
    private long lastModifiedPath;

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setLastModifiedPath(long lastModifiedPath) {
        this.lastModifiedPath = lastModifiedPath;
    }

    public long getLastModifiedTime() {
        return lastModifiedPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheStatusRequestMessageDO)) return false;

        final CacheStatusRequestMessageDO that = (CacheStatusRequestMessageDO)o;

        // Both the timestamp and the path must match for two requests to be equal.
        if (lastModifiedPath != that.lastModifiedPath) return false;
        if (resourcePath != null ? !resourcePath.equals(that.resourcePath) : that.resourcePath != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = resourcePath != null ? resourcePath.hashCode() : 0;
        // Folds the 64-bit value into 32 bits by XORing its upper and lower halves; for example,
        // 1L << 32 contributes 1.
        result = 31 * result + (int)(lastModifiedPath ^ (lastModifiedPath >>> 32));
        return result;
    }
}
