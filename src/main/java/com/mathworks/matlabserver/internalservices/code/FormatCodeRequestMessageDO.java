package com.mathworks.matlabserver.internalservices.code;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for the rows covered by a selection of code to be reformatted. A cursor position of -1
 * means no cursor was given.
 */
@ExposeClass
public class FormatCodeRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    private String code;
    private String filename;
    private int startOfSelection;
    private int endOfSelection;
    private int cursorPosition = -1;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStartOfSelection() {
        return startOfSelection;
    }

    public void setStartOfSelection(int startOfSelection) {
        this.startOfSelection = startOfSelection;
    }

    public int getEndOfSelection() {
        return endOfSelection;
    }

    public void setEndOfSelection(int endOfSelection) {
        this.endOfSelection = endOfSelection;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }
}
