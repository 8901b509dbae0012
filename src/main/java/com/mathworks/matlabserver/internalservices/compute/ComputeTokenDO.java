package com.mathworks.matlabserver.internalservices.compute;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * This represents a compute token object, the thing that identifies the back end compute resource.
 */
@ExposeClass
public final class ComputeTokenDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String computeSessionId;
    /**
     * Starts as the string "unset" rather than null, so a fresh token reports that value until
     * setServiceUrl is called. Passing null to the setter still stores null. Because equals and
     * hashCode include this field, two fresh tokens with matching ids and addresses are equal.
     */
    private String serviceUrl = "unset";
    private String computeResourceAddress;
    
    /**
     * Returns the session id for this token
     * @return the compute session id
     */
    public String getComputeSessionId() {
        return computeSessionId;
    }

    /**
     * Sets the compute sessionId for this token
     * @param id the compute session id to set
     */
    public void setComputeSessionId(String id) {
        this.computeSessionId = id;
    }

    /**
     * Gets the service url associated with this token
     * @return the service url
     */
	public String getServiceUrl() {
		return this.serviceUrl;
	}

	/**
	 * Sets the service url for this token
	 * @param serviceUrl the service url to set
	 */
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

    /**
     * Sets this token's compute resource address
     * @param computeResourceAddress the compute resource's address to set
     */
    public void setComputeResourceAddress(String computeResourceAddress) {
        this.computeResourceAddress = computeResourceAddress;
    }

    /**
     * Returns computeResourceAddress stored in this token
     */
    public String getComputeResourceAddress() {
        return computeResourceAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is enough here because the class is final, so no subclass can break symmetry.
        if (!(o instanceof ComputeTokenDO)) return false;

        ComputeTokenDO that = (ComputeTokenDO) o;

        if (computeResourceAddress != null ? !computeResourceAddress.equals(that.computeResourceAddress) : that.computeResourceAddress != null)
            return false;
        if (computeSessionId != null ? !computeSessionId.equals(that.computeSessionId) : that.computeSessionId != null)
            return false;
        if (serviceUrl != null ? !serviceUrl.equals(that.serviceUrl) : that.serviceUrl != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, in a different order. A null field
        // contributes 0. Keep both methods in step if a field is added.
        int result = computeSessionId != null ? computeSessionId.hashCode() : 0;
        result = 31 * result + (serviceUrl != null ? serviceUrl.hashCode() : 0);
        result = 31 * result + (computeResourceAddress != null ? computeResourceAddress.hashCode() : 0);
        return result;
    }
}
