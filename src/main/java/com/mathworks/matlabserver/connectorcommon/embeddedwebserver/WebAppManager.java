/*
 * Validates extra web applications and registers each one by appending a WebAppDescriptor to the
 * shared WebServerConfig.webAppDescList. addWebApp checks in order for null arguments, empty
 * arguments, a duplicate name and a missing path. At the first failure it logs a severe message
 * and throws IllegalArgumentException. webAppExists does the case-insensitive duplicate scan over
 * that same list.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import java.io.File;
import java.util.ArrayList;

public class WebAppManager {

    /**
     * Adds an extra web application to the list of web apps kept in WebServerConfig.
     * The name must be unique (ignoring case) and the path must exist.
     */
    public void addWebApp(String compName, String path) {
        if (compName == null || path == null) {
            String msg = "One of the argument is null.";
            WebServerConfig.logger.severe(msg);
            throw new IllegalArgumentException(msg);
        }
        if (compName.length() == 0 || path.length() == 0) {
            String msg = "Invalid web application name.";
            WebServerConfig.logger.severe(msg);
            throw new IllegalArgumentException(msg);
        }
        // The duplicate check runs before the filesystem check, so a repeated name is reported
        // even if its path is also missing. For example, an existing "Docs" blocks adding "docs".
        if (webAppExists(compName)) {
            String msg = "Web application with same name already exists.";
            WebServerConfig.logger.severe(msg);
            throw new IllegalArgumentException(msg);
        }
        File appPath = new File(path);
        if (appPath.exists() == false) {
            String msg = "Web application path does not exists.";
            WebServerConfig.logger.severe(msg);
            throw new IllegalArgumentException(msg);
        }
        WebAppDescriptor appDesc = WebAppDescriptor.create(compName, path);
        WebServerConfig.webAppDescList.add(appDesc);
    }

    /**
     * Linear scan that stops at the first descriptor whose name matches, ignoring case. An empty
     * list yields false.
     */
    private static boolean webAppExists(String name){
        boolean res = false;
        WebAppDescriptor tempAppDesc;
        ArrayList<WebAppDescriptor> list = WebServerConfig.webAppDescList;
        int len = list.size();

        for(int i=0; i < len; i++){
            tempAppDesc = list.get(i);
            if(name.equalsIgnoreCase(tempAppDesc.getName())){
                res = true;
                break;
            }
        }
        
        return res;
    }
    
}
