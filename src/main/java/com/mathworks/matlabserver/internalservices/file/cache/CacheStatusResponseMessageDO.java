/*
 * Carries one boolean flag in a response message, exposed through isCacheLatest and
 * setCacheLatest, which stays false until it is set.
 */
package com.mathworks.matlabserver.internalservices.file.cache;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class CacheStatusResponseMessageDO extends AbstractResponseMessageDO {
    private boolean cacheLatest;

    public boolean isCacheLatest() {
        return cacheLatest;
    }

    public void setCacheLatest(boolean cacheLatest) {
        this.cacheLatest = cacheLatest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheStatusResponseMessageDO)) return false;

        final CacheStatusResponseMessageDO that = (CacheStatusResponseMessageDO)o;

        if (cacheLatest != that.cacheLatest) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, so equal flags hash equally as equals requires; the flag
        // is the only state compared or hashed.
        return (cacheLatest ? 1 : 0);
    }
}
