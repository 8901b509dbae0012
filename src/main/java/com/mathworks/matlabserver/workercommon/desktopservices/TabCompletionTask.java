/*
 * Gathers tab completions for a partial string off the caller's thread and hands them back through
 * shared objects. run looks up MatlabMCR's mtFindAllTabCompletions by reflection and pages through
 * its results until a call returns none. It then stores the combined array on the response and
 * releases the semaphore the creating thread waits on.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionResponseMessageDO;

import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

/**
 * Class that keeps the tab handler and string (for tab completion).
 */
class TabCompletionTask implements Runnable {
   /**
    * The response is filled in place rather than returned, so the creator reads it only after the
    * semaphore is released.
    */
   final TabCompletionRequestMessageDO request;
   final TabCompletionResponseMessageDO response;
   final Semaphore semaphore;
   final TabCompletionService owner;

   TabCompletionTask(final TabCompletionService owner,
         final TabCompletionRequestMessageDO requestIn,
         final TabCompletionResponseMessageDO responseIn,
         final Semaphore semaphoreIn) {
      this.owner = owner;
      request = requestIn;
      response = responseIn;
      semaphore = semaphoreIn;
   }

   @Override
   public void run() {
      try {
         String[] resultArray = new String[] {};
         String[] completions = new String[] {};
         // Every public method with this name and two or more parameters is tried, so if two
         // overloads matched, both would add to the same list.
         Method[] mthArray = MatlabMCR.class.getMethods();
         for (Method meth : mthArray) {
            if ((meth.getName().equals("mtFindAllTabCompletions"))
                  && (meth.getParameterTypes().length > 1)) {
               int numArgs = meth.getParameterTypes().length;
               // get the tab completion string
               final String str = request.getPartialString();
               // Keep asking for more completions until MATLAB returns none
               do {
                  // completions.length is the start offset. If the first call returns 5 names and
                  // the second 3, the third asks from 8, gets none and ends the loop with 8 in
                  // all. The three-parameter form also passes the string length.
                  if (numArgs == 2) {
                     resultArray = (String[]) meth.invoke(owner.mcr, str,
                           completions.length);
                  } else if (numArgs == 3) {
                     resultArray = (String[]) meth.invoke(owner.mcr, str,
                           str.length(), completions.length);
                  }
                  String[] tempComp = new String[completions.length + resultArray.length];
                  System.arraycopy(completions, 0, tempComp, 0, completions.length);
                  System.arraycopy(resultArray, 0, tempComp, completions.length,
                        resultArray.length);
                  completions = tempComp;
               } while (resultArray.length > 0);
            }
         }
         // Skipped when an exception is thrown, so on failure the response keeps whatever
         // completions it held before.
         response.setCompletions(completions);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Released in finally so the waiting thread wakes whether or not the lookup succeeded.
         semaphore.release();
      }
   }

}
