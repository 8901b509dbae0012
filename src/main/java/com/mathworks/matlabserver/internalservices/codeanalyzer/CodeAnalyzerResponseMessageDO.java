/*
 * Returns a list of code analyzer messages as a response message; equality and hash depend only on
 * that list.
 */
package com.mathworks.matlabserver.internalservices.codeanalyzer;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.List;

@ExposeClass
public class CodeAnalyzerResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference as given, so later changes to the caller's list show here, and null is
     * allowed.
     */
    private List<CodeAnalyzerMessage> messages;

    public void setMessages(List<CodeAnalyzerMessage> messages) {
        this.messages = messages;
    }

    public List<CodeAnalyzerMessage> getMessages() {
        return messages;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CodeAnalyzerResponseMessageDO that = (CodeAnalyzerResponseMessageDO) o;

        // A null list equals only another null list.
        if (messages != null ? !messages.equals(that.messages) : that.messages != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return messages != null ? messages.hashCode() : 0;
    }
}
