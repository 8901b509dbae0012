/*
 * Compute request holding what is needed to load a dynamic file system: repository and mount
 * locations, a token list, a timeout in milliseconds for each action, and a maximum number of load
 * attempts. These fields match the parameters of PathManager.updateDynamicFileSystem in type and
 * order.
 */
package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.List;

@ExposeClass
public class LoadDynamicFileSystemRequestMessageDO extends AbstractComputeRequestMessageDO {
    private static final long serialVersionUID = 1L;

    private String repositoryLocation;
    private String mountLocation;
    private List<String> tokens;
    /**
     * This is a primitive, so it reads 0 if never set.
     */
    private long individualActionRequestTimeoutMillis;
    /**
     * This also reads 0 if never set.
     */
    private int maxNumLoadingAttempts;

    public String getRepositoryLocation() {
        return repositoryLocation;
    }

    public void setRepositoryLocation(String repositoryLocation) {
        this.repositoryLocation = repositoryLocation;
    }

    public String getMountLocation() {
        return mountLocation;
    }

    public void setMountLocation(String mountLocation) {
        this.mountLocation = mountLocation;
    }

    public List<String> getTokens() {
        return tokens;
    }

    public void setTokens(List<String> tokens) {
        this.tokens = tokens;
    }

    public long getIndividualActionRequestTimeoutMillis() {
        return individualActionRequestTimeoutMillis;
    }

    public void setIndividualActionRequestTimeoutMillis(long individualActionRequestTimeoutMillis) {
        this.individualActionRequestTimeoutMillis = individualActionRequestTimeoutMillis;
    }

    public int getMaxNumLoadingAttempts() { return maxNumLoadingAttempts; }

    public void setMaxNumLoadingAttempts(int maxNumLoadingAttempts) { this.maxNumLoadingAttempts = maxNumLoadingAttempts; }

    /**
     * Prints only the locations and the token list, using the list's own toString; the timeout and
     * attempt count are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LoadDynamicFileSystemRequestMessageDO");
        sb.append("{mountLocation='").append(mountLocation);
        sb.append(", repositoryLocation=").append(repositoryLocation);
        sb.append(", tokens=").append(tokens);
        sb.append('}');
        return sb.toString();
    }
}
