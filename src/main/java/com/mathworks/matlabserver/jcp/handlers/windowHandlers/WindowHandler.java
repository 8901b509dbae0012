/*
 * Contract for window handlers: load/unload lifecycle, relative positioning, and docking state.
 */
package com.mathworks.matlabserver.jcp.handlers.windowHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

public interface WindowHandler extends Handler {
    public void load();
    public void unload();

    public boolean getIsPositionRelative();

    public boolean isDocked();
    public boolean isDockable();

}
