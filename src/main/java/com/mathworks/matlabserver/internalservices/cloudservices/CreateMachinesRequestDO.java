/*
 * Carries a request for a number of machines plus a per-machine worker count, as a message object
 * built on AbstractMessageDO. count starts at 0 and workersPerMachine at 1 until set, and neither
 * setter checks its range. equals, hashCode and toString look at count alone.
 */
package com.mathworks.matlabserver.internalservices.cloudservices;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;

/**
 * CreateMachinesRequestDO
 */
public class CreateMachinesRequestDO extends AbstractMessageDO {

    private static final long serialVersionUID = 1L;

    private int count;

    private int workersPerMachine = 1;      // Defaults to 1.

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getWorkersPerMachine() {
        return workersPerMachine;
    }

    public void setWorkersPerMachine(int workersPerMachine) {
        this.workersPerMachine = workersPerMachine;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CreateMachinesRequestDO that = (CreateMachinesRequestDO) o;

        // workersPerMachine takes no part in the comparison, so two requests with count 2 but
        // workersPerMachine 1 and 4 compare equal, and both hash to 2.
        if (count != that.count) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return count;
    }

    @Override
    public String toString() {
        return "CreateMachinesRequestDO{" +
                "count=" + count +
                '}';
    }
}
