/*
 * Request asking for one figure, identified by its ID, to be saved to the file described by a
 * FileInfoDO. Its annotations declare interpreter and path dependencies, and equals, hashCode and
 * toString use only those two fields.
 */
package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class FigureSaveRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "FigureSaveRequestMessage";

    private String figureID;

    private FileInfoDO fileInfoDO;

    public String getFigureID() {
        return figureID;
    }

    public void setFigureID(String figureID) {
        this.figureID = figureID;
    }

    public FileInfoDO getFileInfoDO() {
        return fileInfoDO;
    }

    public void setFileInfoDO(FileInfoDO fileInfoDO) {
        this.fileInfoDO = fileInfoDO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact class check, so from this side a subclass instance
        // with the same two fields compares equal.
        if (!(o instanceof FigureSaveRequestMessageDO)) return false;

        FigureSaveRequestMessageDO that = (FigureSaveRequestMessageDO) o;

        if (figureID != null ? !figureID.equals(that.figureID) : that.figureID != null) return false;
        if (fileInfoDO != null ? !fileInfoDO.equals(that.fileInfoDO) : that.fileInfoDO != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination in which a null field contributes 0; a request with
        // both fields null hashes to 31*0+0 = 0.
        int result = figureID != null ? figureID.hashCode() : 0;
        result = 31 * result + (fileInfoDO != null ? fileInfoDO.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FigureSaveRequestMessageDO{" +
                "figureID='" + figureID + '\'' +
                ", fileInfoDO=" + fileInfoDO +
                '}';
    }
}
