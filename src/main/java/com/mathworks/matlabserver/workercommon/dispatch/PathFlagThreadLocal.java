package com.mathworks.matlabserver.workercommon.dispatch;

/**
 * Thread local holding whether the current thread's message needs the user path; its initial
 * value is false.
 */
final class PathFlagThreadLocal extends ThreadLocal
{
    @Override
    protected Object initialValue()
    {
        return Boolean.FALSE;
    }
}
