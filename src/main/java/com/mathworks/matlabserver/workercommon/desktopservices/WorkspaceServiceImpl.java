package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.workspace.VariableInfoDO;
import com.mathworks.matlabserver.internalservices.workspace.WorkspaceResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Workspace;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mlwidgets.workspace.WhosInformation;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Implementation of the workspace service.
 *
 */
public final class WorkspaceServiceImpl implements Workspace {
   private static final Logger logger = Logger.getLogger(WorkspaceServiceImpl.class.getName());

   private final MatlabMCR matlabMcr;
   private final WorkerConfig workerConfig;

   /**
    * Constructor for a workspace service.
    *
    * @param workerConfigIn WorkerConfig object.
    */
   public WorkspaceServiceImpl(final WorkerConfig workerConfigIn) {
      this.matlabMcr = MatlabFactory.getMCR();
      this.workerConfig = workerConfigIn;
   }

   /**
    * Retrieves the client worker's workspace in the form of an array of VariableInfoDO objects with
    * variable info, including truncated values.
    *
    * @return WorkspaceResponseMessageDO, a data object with all workspace data
    */
   @Override
   public WorkspaceResponseMessageDO workspaceQuery() {
      // Get the workspace information
      final WhosInformation whosInfo = doWhos();
      // Construct response
      return buildResponse(whosInfo);
   }

   /**
    * Asks MATLAB for the whos information. The semaphore is acquired before sending the command to
    * MATLAB and then acquired again, within the configured timeout, to wait for the result.
    */
   private WhosInformation doWhos() {
      WhosInformation whosInfo = null;
      // Check that this isn't running on the MATLAB thread
      ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
      // Set up for MCR interaction
      Semaphore semaphore = new Semaphore(1);
      // The permit is taken first so that the tryAcquire below blocks until the observer releases
      // it on completion, or until the timeout passes.
      try {
         // Set up for synchronous MCR interaction
         FigureCompletionObserver observer = new FigureCompletionObserver(semaphore);
         // First, acquire the semaphore
         semaphore.acquire();
         // Submit eval command to MATLAB
         String evalStr = "workspacefunc('getwhosinformation', builtin('whos'));";
         matlabMcr.feval("eval", new String[] {evalStr}, 1, observer);
         // Wait for MATLAB thread
         boolean acquired =
               semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS);
         // Check for trouble
         if (!acquired) {
            // After a timeout the observer's current result is still read. A missing result, or
            // one that is not WhosInformation, falls back to WhosInformation.getInstance() instead
            // of failing.
            logger.severe("Error: semaphore timeout");
         }
         if (observer.getResult() instanceof WhosInformation) {
            whosInfo = (WhosInformation) observer.getResult();
         } else {
            logger.severe("Error: MATLAB returned invalid/null result for workspace request");
            whosInfo = WhosInformation.getInstance();
         }
      } catch (Exception e) {
         // Exceptions, including interruption while waiting, are rethrown unchecked with the cause
         // kept.
         throw new IllegalStateException(e);
      } finally {
         // Returns the permit this method still holds, whether it came from the successful
         // tryAcquire or from the first acquire after a timeout.
         if (semaphore.availablePermits() < 1) {
            semaphore.release();
         }
      }
      return whosInfo;
   }

   /**
    * Given WhosInformation, builds the WorkspaceResponseMessageDO
    */
   private WorkspaceResponseMessageDO buildResponse(final WhosInformation whosInfo) {
      WorkspaceResponseMessageDO response = new WorkspaceResponseMessageDO();
      // Proceed with the building of the Workspace response object
      int size = whosInfo.size();
      // Create array of variable names
      String[] varNames = new String[size];
      for (int i = 0; i < size; i++) {
         varNames[i] = whosInfo.getName(i);
      }
      // getShortValues gives null when there are no variables or MATLAB returned no array. The
      // response then has neither the update flag nor variable info set.
      String[] shortObjects = getShortValues(varNames);
      if (shortObjects != null) {
         VariableInfoDO[] vi = new VariableInfoDO[size];
         // Assumes shortObjects holds at least varNames.length entries, in the same order as the
         // whos names.
         for (int i = 0; i < varNames.length; i++) {
            // Generate the VariableInfoDO for each variable
            vi[i] = new VariableInfoDO();
            vi[i].setValue(shortObjects[i]);
            vi[i].setName(whosInfo.getName(i));
            vi[i].setBytes(whosInfo.getBytes(i));
            vi[i].setSize(formatSize(whosInfo.getSize(i)));
            vi[i].setClassName(describeClass(whosInfo, i));
         }
         // Load up the response object with success!
         response.setUpdate(true);
         response.setVariableInfo(vi);
      }
      return response;
   }

   /**
    * Builds text such as "double (global complex)". Flags always appear in the order global,
    * persistent, complex, sparse, separated by single spaces. Parentheses appear only when at
    * least one flag is set.
    */
   private static String describeClass(final WhosInformation whosInfo, final int i) {
      StringBuffer classDesc = new StringBuffer(whosInfo.getClass(i));
      boolean flaggedAlready = false;
      boolean sparse = whosInfo.isSparse(i);
      boolean complex = whosInfo.isComplex(i);
      boolean global = whosInfo.isGlobal(i);
      boolean persistent = whosInfo.isPersistent(i);
      if (sparse || complex || global || persistent) {
         classDesc = classDesc.append(" (");
         if (global) {
            classDesc.append("global");
            flaggedAlready = true;
         }
         if (persistent) {
            if (flaggedAlready) {
               classDesc.append(" ");
            }
            classDesc.append("persistent");
            flaggedAlready = true;
         }
         if (complex) {
            if (flaggedAlready) {
               classDesc.append(" ");
            }
            classDesc.append("complex");
            flaggedAlready = true;
         }
         if (sparse) {
            if (flaggedAlready) {
               classDesc.append(" ");
            }
            classDesc.append("sparse");
            flaggedAlready = true;
         }
         classDesc.append(")");
      }
      return classDesc.toString();
   }

   /**
    * Examples: [3, 4] gives "3x4", [2, 3, 5] gives "2x3x5" and [7] gives "7x0". Null or empty
    * gives "0x0". Four or more dimensions give only the count, for example "4-D".
    */
   private static String formatSize(final long[] size) {
      final String sizeSep = "x";
      String sizeStr = null;
      if (size == null) {
         sizeStr = "0" + sizeSep + "0";
      } else if (size.length == 0) {
         sizeStr = "0" + sizeSep + "0";
      } else if (size.length == 1) {
         sizeStr = Long.toString(size[0]) + sizeSep + "0";
      } else if (size.length == 2) {
         sizeStr = Long.toString(size[0]) + sizeSep + Long.toString(size[1]);
      } else if (size.length == 3) {
         sizeStr = Long.toString(size[0]) + sizeSep + Long.toString(size[1]) + sizeSep
               + Long.toString(size[2]);
      } else if (size.length > 3) {
         sizeStr = Integer.toString(size.length) + "-D";
      }
      return sizeStr;
   }

   private String[] getShortValues(final String[] varNames) {
      String[] shortObjects = null;
      if (varNames.length > 0) {
         // Retrieve variable values using WorkspaceCommands.
         ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

         // Set up for MCR interaction
         Semaphore semaphore = new Semaphore(1);

         try {
            // First, acquire the semaphore
            semaphore.acquire();
            // Submit values request to MATLAB
            FigureCompletionObserver observer = new FigureCompletionObserver(semaphore);
            // Values arrive through the observer, which releases the permit taken above that the
            // tryAcquire below waits on.
            WorkspaceCommands.getVariableShortObjects(varNames, observer);
            // Wait for MATLAB thread
            boolean acquired =
                  semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS);
            // Check for trouble
            if (!acquired) {
               logger.severe("Error: semaphore timeout");
            }
            shortObjects = toStringArray(observer.getResult());
         } catch (Exception e) {
            throw new IllegalStateException(e);
         } finally {
            if (semaphore.availablePermits() < 1) {
               semaphore.release();
            }
         }
      }
      return shortObjects;
   }

   /**
    * Anything other than an object array yields null, which buildResponse treats as no values.
    * Each element is converted with toString, so a null element throws NullPointerException.
    */
   private static String[] toStringArray(final Object object) {
      String[] out = null;
      if (object instanceof Object[]) {
         Object[] objects = (Object[]) object;
         out = new String[objects.length];
         for (int i = 0; i < out.length; ++i) {
            out[i] = objects[i].toString();
         }
      }
      return out;
   }
}
