/*
 * Accepts file uploads by POST and passes them to an UploadHandler built once in init. That
 * handler is tied to the file message service from the service registry and to a 16 MB size cap.
 */
package com.mathworks.matlabserver.connectorcommon.servlet;

import com.mathworks.matlabserver.internalservices.file.FileMessageService;
import com.mathworks.matlabserver.internalservices.message.MessageService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that hands file uploads to the file message service.
 */
public class UploadServlet extends HttpServlet{
   private UploadHandler uploadHandler;
   /**
    * 16*1024*1024 = 16,777,216 bytes, computed within int range before widening to long.
    */
   private static final long MAX_UPLOAD_SIZE = 16*1024*1024; //16MB

   @Override
   public void init() throws ServletException {
      super.init();

      // The registered FileMessageService is cast to MessageService; an object of another type
      // would fail here with ClassCastException.
      MessageService messageService = (MessageService)
         ServiceRegistryFactory.getServiceRegistry().
             getService(FileMessageService.class);

      uploadHandler = new UploadHandler(messageService, MAX_UPLOAD_SIZE);
   }

   protected void doPost(HttpServletRequest request,
                         HttpServletResponse response) throws ServletException, IOException {
      uploadHandler.doPost(request, response);
   } // doPost

}
