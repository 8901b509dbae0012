/*
 * Carries the result of a code-formatting request back to the caller: the formatted code string
 * plus five int positions that travel with it. The class only stores what its setters receive, so
 * nothing checks that a start is at most its end or that a position falls inside the string.
 * Equality and hashing cover all six of these fields, which lets two responses with identical text
 * and positions compare equal.
 */
package com.mathworks.matlabserver.internalservices.code;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class FormatCodeResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;
    /**
     * May be null; equals and hashCode both treat null as a distinct value rather than failing.
     */
    private String formattedCode;
    private int startOfFormattedCode;
    private int endOfFormattedCode;
    private int adjustedStartOfSelection;
    private int adjustedEndOfSelection;
    private int adjustedCursorPosition;

    public FormatCodeResponseMessageDO() {
    }

    public String getFormattedCode() {
        return formattedCode;
    }

    public void setFormattedCode(String formattedCode) {
        this.formattedCode = formattedCode;
    }

    public int getStartOfFormattedCode() {
        return startOfFormattedCode;
    }

    public void setStartOfFormattedCode(int startOfFormattedCode) {
        this.startOfFormattedCode = startOfFormattedCode;
    }

    public int getEndOfFormattedCode() {
        return endOfFormattedCode;
    }

    public void setEndOfFormattedCode(int endOfFormattedCode) {
        this.endOfFormattedCode = endOfFormattedCode;
    }

    public int getAdjustedStartOfSelection() {
        return adjustedStartOfSelection;
    }

    public void setAdjustedStartOfSelection(int adjustedStartOfSelection) {
        this.adjustedStartOfSelection = adjustedStartOfSelection;
    }

    public int getAdjustedEndOfSelection() {
        return adjustedEndOfSelection;
    }

    public void setAdjustedEndOfSelection(int adjustedEndOfSelection) {
        this.adjustedEndOfSelection = adjustedEndOfSelection;
    }

    public int getAdjustedCursorPosition() {
        return adjustedCursorPosition;
    }

    public void setAdjustedCursorPosition(int adjustedCursorPosition) {
        this.adjustedCursorPosition = adjustedCursorPosition;
    }

    /**
     * Uses getClass, so an instance of a subclass is never equal to an instance of this class even
     * when every field matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormatCodeResponseMessageDO that = (FormatCodeResponseMessageDO) o;

        if (adjustedCursorPosition != that.adjustedCursorPosition) return false;
        if (adjustedEndOfSelection != that.adjustedEndOfSelection) return false;
        if (adjustedStartOfSelection != that.adjustedStartOfSelection) return false;
        if (endOfFormattedCode != that.endOfFormattedCode) return false;
        if (startOfFormattedCode != that.startOfFormattedCode) return false;
        if (formattedCode != null ? !formattedCode.equals(that.formattedCode) : that.formattedCode != null)
            return false;

        return true;
    }

    /**
     * Folds the fields in the same order as equals with the usual multiply-by-31 step; for
     * example, null code with start 2 and the rest 0 gives 0, 2, 62, 1922, 59582, then 1847042.
     */
    @Override
    public int hashCode() {
        int result = formattedCode != null ? formattedCode.hashCode() : 0;
        result = 31 * result + startOfFormattedCode;
        result = 31 * result + endOfFormattedCode;
        result = 31 * result + adjustedStartOfSelection;
        result = 31 * result + adjustedEndOfSelection;
        result = 31 * result + adjustedCursorPosition;
        return result;
    }
}
