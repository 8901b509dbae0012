/*
 * Carries a list of machine descriptions and a count as one message object built on
 * AbstractMessageDO. The list starts empty and count starts at UNDEFINED_COUNT, so a count of -1
 * means none was set. getMachines hands back the held list itself, so a caller who adds to it
 * changes this request.
 */
package com.mathworks.matlabserver.internalservices.cloudservices;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.internalservices.workerprovider.MachineInfoDO;

import java.util.LinkedList;
import java.util.List;

/**
 * This entity keeps a list of machines that will shut down.
 */
public class TerminateMachinesRequestDO extends AbstractMessageDO {

    private static final long serialVersionUID = 1L;

    public static final int UNDEFINED_COUNT = -1;

    private List<MachineInfoDO> machines = new LinkedList<MachineInfoDO>();

    private int count = UNDEFINED_COUNT;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MachineInfoDO> getMachines() {
        return machines;
    }

    public void setMachines(List<MachineInfoDO> machineInfoDO) {
        this.machines = machineInfoDO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TerminateMachinesRequestDO that = (TerminateMachinesRequestDO) o;

        if (count != that.count) return false;
        // setMachines accepts null, so a null list equals only another null list, and a null list
        // against an empty one counts as different.
        if (machines != null ? !machines.equals(that.machines) : that.machines != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For a new request the empty list hashes to 1, so the result is 31 * 1 + (-1) = 30.
        int result = machines != null ? machines.hashCode() : 0;
        result = 31 * result + count;
        return result;
    }

    @Override
    public String toString() {
        return "TerminateMachinesRequestDO{" +
                "machines=" + machines +
                ", count=" + count +
                '}';
    }
}
