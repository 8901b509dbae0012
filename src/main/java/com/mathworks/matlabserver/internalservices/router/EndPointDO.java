package com.mathworks.matlabserver.internalservices.router;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * One end point a user can connect to, with its network facing and internal addresses.
 */
@ExposeClass
public class EndPointDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String identifier;
    private String description;
    private String externalEndPoint;
    private String internalEndPoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExternalEndPoint() {
        return externalEndPoint;
    }

    public void setExternalEndPoint(String externalEndPoint) {
        this.externalEndPoint = externalEndPoint;
    }

    public String getInternalEndPoint() {
        return internalEndPoint;
    }

    public void setInternalEndPoint(String internalEndPoint) {
        this.internalEndPoint = internalEndPoint;
    }
}
