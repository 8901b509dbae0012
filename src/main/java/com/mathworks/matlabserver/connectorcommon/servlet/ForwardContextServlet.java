/*
 * Forwards GET requests from one servlet context to another. init reads the source path, the
 * target context and a target URI prefix from init parameters. doGet then rewrites the request URI
 * onto the target and forwards it, so init must have run first.
 */
package com.mathworks.matlabserver.connectorcommon.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.DefaultServlet;

public class ForwardContextServlet extends DefaultServlet {

   private String fromContextPath;
   private String toContextPath;
   private String toContextUriPrefix;

   public ForwardContextServlet() {
      super();
   }

   @Override
   public void init() throws UnavailableException {
      super.init();

      fromContextPath = getPath("fromContextPath");
      toContextPath = getPath("toContextPath");
      toContextUriPrefix = getPath("toContextUriPrefix");
   }

   protected void doGet(HttpServletRequest request,
                        HttpServletResponse response) throws ServletException, IOException {
      // Example: fromContextPath "/a", toContextUriPrefix "/static" and URI "/a/x.js" give
      // "/static/x.js". replaceFirst treats fromContextPath as a regular expression.
      getServletContext().getContext(toContextPath).
                          getRequestDispatcher(toContextUriPrefix + request.getRequestURI().replaceFirst(fromContextPath + "/", "/")).
                          forward(request, response);
   }

   private String getPath(String parameter) {
      String path = getServletConfig().getInitParameter(parameter);
      path = path != null ? path : "";    // a missing parameter counts as empty
      // strip off trailing slash to simplify path handling
      if (path.endsWith("/"))
         path = path.substring(0, path.length() - 1);
      return path;
   }


}
