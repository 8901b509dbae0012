package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MvmExecutionException;

// Stores the MATLAB version once the "version" call has completed.
class MatlabVersionTask implements Runnable
{
    final FutureFevalResult result;
    final FeatureImpl owner;
            
    MatlabVersionTask(FeatureImpl owner, FutureFevalResult fevalResult)
    {
        this.owner = owner;
        result = fevalResult;
    }
    
    @Override
    public void run()
    {
        // this runnable is only executed when the associated future
        // computation completes (either successfully or exceptionally).
        try
        {
             FeatureImpl.matlabVersion = (String) result.get();
        }
        catch (MvmExecutionException | IllegalStateException | InterruptedException e)
        {
            // on failure the version stays unset
        }
    }
}
