/*
 * Declares an empty servlet subclass that inherits all its behaviour from HttpServlet unchanged.
 */
package org.apache.jasper.servlet;

import javax.servlet.http.HttpServlet;

public class JspServlet extends HttpServlet {

}
