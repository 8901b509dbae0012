/*
 * Helpers for MVM evals: mapping a prompt kind to the integer prompt type sent to clients, and
 * blocking until MATLAB is idle or a stop is requested.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStopFlag;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MvmUtils {

  private static final MatlabMCR matlab = MatlabFactory.getMCR();
  private static final Logger logger = Logger.getLogger(MvmUtils.class.getName());

  public static int getPromptTypeAsInt(final InputRequester prompt) {
    int type;
    switch (prompt) {
      case BASE_PROMPT:
        type = 0;
        break;
      case DEBUG_PROMPT:
        type = 1;
        break;
      case INPUT_PROMPT:
        type = 3;
        break;
      case KEYBOARD_PROMPT:
        type = 2;
        break;
      // INCOMPLETE_BLOCK_PROMPT and NO_PROMPT share code 4; any kind not listed falls to 0, as
      // BASE_PROMPT does.
      case INCOMPLETE_BLOCK_PROMPT:
        type = 4;
        break;
      case NO_PROMPT:
        type = 4;
        break;
      default:
        type = 0;
        break;
    }

    return type;
  }

  public static void synchronousFlushPendingInterpreterEvents() {

      ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

      try {
          final Semaphore semaphore = new Semaphore(1);
          // The one permit is taken up front, so the next acquire succeeds only after the idle
          // callback releases it.
          semaphore.acquire();
          matlab.whenMatlabIdle(new Runnable() {
              @Override
              public void run() {
                  semaphore.release();
              }
          });
          // Polls in slices of 1000 microseconds instead of blocking, so setting
          // EvalStopFlag.interruptRequested ends the wait even if MATLAB never becomes idle.
          while (!EvalStopFlag.interruptRequested) {
              if (semaphore.tryAcquire(1000, TimeUnit.MICROSECONDS)) {
                  break;
              }
          }
      } catch (Exception e) {
          logger.log(Level.SEVERE, "Issue with flushing queue", e);
      }
  }
}
