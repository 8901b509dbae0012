package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks the client to open a URL in a web browser.
 */
@ExposeClass
public class OpenWithBrowserRequestMessageDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;

    private String url;

    public OpenWithBrowserRequestMessageDO() {
    }

    public OpenWithBrowserRequestMessageDO(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
