/*
 * Static helpers that scan the messages of a MessageContainerDO. Two of them handle the compute
 * token: one copies a token into compute messages that lack one, and the other returns the first
 * token found. The third reports whether every non-null message's class carries the InternalOrigin
 * annotation.
 */
package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.annotations.InternalOrigin;
import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.util.Collection;

public class MessageContainerUtil {

   /**
    * Utility function for adding a compute token
    * @param messageContainer Message container to add to
    * @param computeToken Compute token to add
    */
   public static void addComputeToken(MessageContainerDO messageContainer, ComputeTokenDO computeToken) {
      // A null token leaves the container untouched, and messages that already hold a token keep
      // it, so only the gaps are filled.
      if (computeToken != null) {
         final Collection<MLSMessage> messages = messageContainer.getAllMessages();
         for (MLSMessage message : messages) {
            if (message instanceof MLSComputeMessage) {
               MLSComputeMessage computeMessage = (MLSComputeMessage) message;
               if (computeMessage.getComputeToken() == null) {
                  computeMessage.setComputeToken(computeToken);
               }
            }
         }
      }
   }

   /**
    * Utility method for getting compute token
    * @param messageContainer
    * @return ComputeTokenDO
    */
   public static ComputeTokenDO getComputeToken(MessageContainerDO messageContainer) {
      // Stays null when no compute message holds a token; otherwise the first non-null token in
      // the container's iteration order is returned.
      ComputeTokenDO computeToken = null;
      final Collection<MLSMessage> messages = messageContainer.getAllMessages();
      for (MLSMessage message : messages) {
         if (!(message instanceof MLSComputeMessage)) {
            continue;
         }
         MLSComputeMessage computeMessage = (MLSComputeMessage) message;
         if (computeMessage.getComputeToken() != null) {
            computeToken = computeMessage.getComputeToken();
            break;
         }
      }
      return computeToken;
   }

   public static boolean isInternalOrigin(MessageContainerDO messageContainer) {
      // Starts true, so a null container, a null or empty message list, or a list of only null
      // messages all count as internal origin.
      boolean internalOrigin = true;
      
      // Sanity check
      if(messageContainer != null) {
         Collection<MLSMessage> messages = messageContainer.getAllMessages();
         
         if(messages != null && messages.size() > 0) {
            for (MLSMessage message : messages) {
               // One message whose runtime class lacks InternalOrigin makes the result false. For
               // example, messages of an annotated class and an unannotated class give false. Null
               // entries are skipped.
               if(message != null &&
                     !message.getClass().isAnnotationPresent(InternalOrigin.class)) {
                  internalOrigin = false;
               }
            }
         }
      }
      
      return internalOrigin;
   }
}
