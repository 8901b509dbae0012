// Stand-in for the host desktop's HTML views (com.mathworks.mlwidgets.html): a view that tells
// when it shows another page.
package com.mathworks.mlwidgets.html;

public interface HTMLRenderer {

    void addPageChangedListener(PageChangedListener l);

    void removePageChangedListener(PageChangedListener l);
}
