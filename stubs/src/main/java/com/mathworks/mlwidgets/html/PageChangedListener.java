// Stand-in for the host desktop's HTML views (com.mathworks.mlwidgets.html): hears page changes.
package com.mathworks.mlwidgets.html;

import com.mathworks.matlabserver.jcp.handlers.componentHandlers.PageChangedEvent;

public interface PageChangedListener {

    void pageChanged(PageChangedEvent e);
}
