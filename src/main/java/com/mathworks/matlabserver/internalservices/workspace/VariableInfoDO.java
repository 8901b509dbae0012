package com.mathworks.matlabserver.internalservices.workspace;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * One workspace variable as the workspace browser lists it.
 */
@ExposeClass
public class VariableInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private long bytes;
    private String size;
    private String className;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
