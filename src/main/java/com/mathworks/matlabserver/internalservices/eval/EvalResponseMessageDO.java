/*
 * Carries the result of an evaluation back to the client: the text produced, whether it was an
 * error, whether the command window should be cleared, and which kind of prompt should follow.
 * Instances start empty from the no-argument constructor and are filled through setters. equals
 * and hashCode both use the same three fields, responseStr, isError and promptType, so
 * clearCommandWindow plays no part in equality.
 */
package com.mathworks.matlabserver.internalservices.eval;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@Dependencies({ DependencyTypes.POST_MESSAGE, DependencyTypes.INTERPRETER, DependencyTypes.PATH })
public class EvalResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    //prompt types
    public static final int BASE_PROMPT = 0;
    public static final int DEBUG_PROMPT = 1;
    public static final int KEYBOARD_PROMPT = 2;
    public static final int INPUT_PROMPT = 3;
    public static final int COMPLETING_BLOCK_PROMPT = 4;

    private String responseStr;
    private boolean isError;
    private boolean clearCommandWindow;
    // Defaults to BASE_PROMPT (0); setPromptType stores any int, so values outside 0 to 4 are not
    // rejected.
    private int promptType = BASE_PROMPT;

    public EvalResponseMessageDO() {
        super(true, null);
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    public boolean getClearCommandWindow() {
        return clearCommandWindow;
    }

    public void setClearCommandWindow(boolean clc) {
        this.clearCommandWindow = clc;
    }

    public int getPromptType() {
        return promptType;
    }

    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EvalResponseMessageDO that = (EvalResponseMessageDO) o;

        if (isError != that.isError) return false;
        if (promptType != that.promptType) return false;
        if (responseStr != null ? !responseStr.equals(that.responseStr) : that.responseStr != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier, with a null responseStr counting as 0;
        // for example null text, isError true and promptType 2 gives 0, then 31*0+1 = 1, then
        // 31*1+2 = 33.
        int result = responseStr != null ? responseStr.hashCode() : 0;
        result = 31 * result + (isError ? 1 : 0);
        result = 31 * result + promptType;
        return result;
    }

    @Override
    public String toString() {
        return "EvalResponseMessageDO{" +
               "responseStr='" + responseStr + '\'' +
               ", isError=" + isError +
               ", promptType=" + promptType +
               '}';
    }
}
