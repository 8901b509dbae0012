/*
 * Runs MATLAB's pwd when queued by CWDFileServiceImpl.getCwdFromMatlab and writes the path into
 * the caller's one-element results array. It then releases the semaphore that caller is waiting
 * on.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.cwd;

import com.mathworks.jmi.MatlabMCR;

import java.util.concurrent.Semaphore;

/**
 * Class that keeps the result String for the pwd command.
 */
class PwdTask implements Runnable {

   final String[] results;
   final Semaphore semaphore;
   final CWDFileServiceImpl owner;

   PwdTask(CWDFileServiceImpl owner, final String[] resultsIn, final Semaphore semaphoreIn) {
      this.owner = owner;
      this.results = resultsIn;
      this.semaphore = semaphoreIn;
   }

   @Override
   public void run() {
      try {
         // On failure results[0] keeps the caller's default, which getCwdFromMatlab returns
         // unchanged.
         Object val = MatlabMCR.mtFeval("pwd", null, 1);
         results[0] = (String) val;
      } catch (Exception e) {
         CWDFileServiceImpl.logger.severe("Error getting the CWD: " + e.getMessage());
      } finally {
         semaphore.release();
      }
   }
}
