/*
 * Compute request that carries toolbox names plus a directory string. Equality and hash code use
 * only the contents of the toolboxes array, so two requests that differ only in toolboxDirs are
 * equal and hash alike.
 */
package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

@ExposeClass
public class AddToolboxesRequestMessageDO extends AbstractComputeRequestMessageDO {
    private static final long serialVersionUID = 1L;

    private String[] toolboxes;

    /**
     * Starts empty rather than null, so toString prints '' when it was never set.
     */
    private String toolboxDirs = "";

    public String[] getToolboxes() {
        return toolboxes;
    }

    public void setToolboxes(final String[] toolboxes) {
        this.toolboxes = toolboxes;
    }

    public String getToolboxDirs() {
        return toolboxDirs;
    }

    public void setToolboxDirs(String toolboxDirs) {
        this.toolboxDirs = toolboxDirs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddToolboxesRequestMessageDO)) {
            return false;
        }

        AddToolboxesRequestMessageDO that = (AddToolboxesRequestMessageDO) o;

        // Compares element by element, so separate arrays with the same names in the same order
        // are equal.
        return toolboxes != null ? Arrays.equals(toolboxes, that.toolboxes) : that.toolboxes == null;

    }

    @Override
    public int hashCode() {
        return toolboxes != null ? Arrays.hashCode(toolboxes) : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AddToolboxesRequestMessageDO");
        // StringUtils.join returns null for a null array, which StringBuilder appends as the text
        // null.
        sb.append("{toolboxes='").append(StringUtils.join(toolboxes,", ")).append("\',");
        sb.append("toolboxdirs='").append(getToolboxDirs()).append("\'");
        sb.append('}');
        return sb.toString();
    }
}
