/*
 * Callbacks used to walk a Handler tree; the Cancellable form returns a boolean.
 */
package com.mathworks.matlabserver.jcp.handlers;

public interface HandlerVisitor
{
    public void visit(Handler handler);

    public interface Cancellable
    {
        public boolean visit(Handler handler);
    }
}
