/*
 * Pair of web application name and filesystem path. The create factory fills both fields, and the
 * class offers getters but no setters.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

public final class WebAppDescriptor {

    private String fName;
    private String path;

    static public WebAppDescriptor create(String name, String path){
        WebAppDescriptor wd = new WebAppDescriptor();
        wd.fName = name;
        wd.path = path;
        return wd;
    }

    public String getName(){
        return fName;
    }

    public String getPath(){
        return path;
    }
}
