/*
 * Describes a request to call one named function with string arguments, the number of outputs
 * wanted, a priority and a timeout in milliseconds. The no-argument constructor sets non-null
 * defaults, and the setters replace fields directly, keeping the given array reference rather than
 * a copy. Equality, hashing and toString all cover the same five fields, and arguments are
 * compared, hashed and printed element by element.
 */
package com.mathworks.matlabserver.internalservices.eval;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.annotations.MultipleMessages;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
@MultipleMessages
@Dependencies({ DependencyTypes.INTERPRETER, DependencyTypes.PATH })
public class FEvalOpaqueRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    private String function;
    private String[] arguments;
    private int nargout;
    private int priority;
    private long timeoutMs;

    public FEvalOpaqueRequestMessageDO() {

        function = "";
        // The array starts empty rather than null, so equals, hashCode and toString see a value; a
        // caller can still set null later, and those methods handle that case.
        arguments = new String[] {};
        nargout = 0;

        priority = 0;
        timeoutMs = -1;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public int getNargout() {
        return nargout;
    }

    public void setNargout(int nargout) {
        this.nargout = nargout;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(long timeout) {
        this.timeoutMs = timeout;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FEvalOpaqueRequestMessageDO that = (FEvalOpaqueRequestMessageDO) o;

        if (nargout != that.nargout) return false;
        if (priority != that.priority) return false;
        if (timeoutMs != that.timeoutMs) return false;
        // Arrays.equals compares element by element, so two distinct arrays holding the same
        // strings make the requests equal; two null arrays also count as equal.
        if (!Arrays.equals(arguments, that.arguments)) return false;
        if (function != null ? !function.equals(that.function) : that.function != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = function != null ? function.hashCode() : 0;
        result = 31 * result + (arguments != null ? Arrays.hashCode(arguments) : 0);
        result = 31 * result + nargout;
        result = 31 * result + priority;
        // Folds the 64-bit timeout into an int by XOR of its two halves; the default -1 is all
        // ones, so -1 ^ (-1 >>> 32) keeps only the high 32 ones and the int cast gives 0.
        result = 31 * result + (int) (timeoutMs ^ (timeoutMs >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "FEvalOpaqueRequestMessageDO{"
                + "function='" + function + '\''
                + ", arguments=" + (arguments == null ? null : Arrays.asList(arguments))
                + ", nargout=" + nargout
                + ", priority=" + priority
                + ", timeout=" + timeoutMs
                + '}';
    }

}
