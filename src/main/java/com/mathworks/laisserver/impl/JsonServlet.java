/*
 * Serves the JSON endpoint: a POST body is read as UTF-8 text, passed whole to
 * RequestHandler.handleRequest, and the returned string is written back as application/json. GET
 * only answers with an empty 200.
 */
package com.mathworks.laisserver.impl;

import com.mathworks.laisserver.impl.helper.RequestHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JsonServlet extends HttpServlet {

    private static final long serialVersionUID = 1;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String jsonRequest = getRequestString(request);
        // The status is 200 whatever the returned text holds, so any fault must be read from the
        // JSON body, not from the HTTP status.
        String jsonResponse = RequestHandler.handleRequest(jsonRequest);

        response.setContentType("application/json");
        response.setCharacterEncoding(StandardCharsets.UTF_8.toString());
        response.setStatus(HttpServletResponse.SC_OK);
        ServletOutputStream output = response.getOutputStream();
        output.write(jsonResponse.getBytes(StandardCharsets.UTF_8));
        output.flush();
        output.close();
    }

    private String getRequestString(HttpServletRequest request) throws IOException {
        ServletInputStream requestStream = request.getInputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(requestStream, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String nextLine;

        // readLine strips line breaks and the lines are joined with nothing between them, so a
        // multi-line body arrives as one line. Layout whitespace is lost, but JSON strings cannot
        // hold raw line breaks anyway.
        while ((nextLine = in.readLine()) != null) {
            sb.append(nextLine);
        }

        return sb.toString();
    }
}
