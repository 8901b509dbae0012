/*
 * Describes a file to open, a line and column in it, and whether the open comes from a debug
 * event. Callers fill it through setters. equals, hashCode and toString all read the same four
 * fields, so a new field must be added to all three to keep equal objects hashing alike.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class OpenFileResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        result = prime * result + lineNumber;
        result = prime * result + column;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (isDebugEvent ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain instance, even
        // when every field matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        OpenFileResponseMessageDO other = (OpenFileResponseMessageDO) obj;
        if (file == null) {
            if (other.file != null) {
                return false;
            }
        } else {
            if ( !file.equals(other.file) ) {
                return false;
            }
        }
        if ( other.lineNumber != lineNumber ) {
            return false;
        }
        if ( other.column != column ) {
            return false;
        }
        if ( other.isDebugEvent != isDebugEvent ) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A quote character follows each value, so a fresh instance prints as
        // OpenFileResponseMessageDO [file=null', lineNumber=-1', column=-1', isDebugEvent=false'].
        return "OpenFileResponseMessageDO [file=" + (file) + '\''
        + ", lineNumber=" + lineNumber + '\''
        + ", column=" + column + '\''
        + ", isDebugEvent=" + isDebugEvent + '\''
        + "]";
    }

    private FileDO file;
    /**
     * Line and column stay -1 until they are set, so a response that never received a position
     * reports -1 for both.
     */
    private int lineNumber = -1;
    private int column = -1;
    private boolean isDebugEvent = false;

    public FileDO getFile() {
        return file;
    }
    public void setFile(FileDO file) {
        this.file = file;
    }
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
    public void setColumn(int column) {
        this.column = column;
    }
    /**
     * The debug flag's accessors are named setIsDebugEvent and getIsDebugEvent rather than the
     * usual is-prefixed getter.
     */
    public void setIsDebugEvent(boolean isDebugEvent) {
        this.isDebugEvent = isDebugEvent;
    }
    public int getLineNumber() {
        return this.lineNumber;
    }
    public int getColumn() {
        return this.column;
    }
    public boolean getIsDebugEvent() {
        return this.isDebugEvent; 
    }
}
