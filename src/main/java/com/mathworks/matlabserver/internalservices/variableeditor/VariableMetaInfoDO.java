package com.mathworks.matlabserver.internalservices.variableeditor;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * Describes one requested variable: whether it exists, its size and a short description.
 */
@ExposeClass
public class VariableMetaInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean exists;
    private int width;
    private int height;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
