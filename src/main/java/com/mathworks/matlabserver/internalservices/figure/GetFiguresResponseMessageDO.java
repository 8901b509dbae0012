/*
 * Carries the figure data returned for a figures request; callers either append entries one at a
 * time with addFigure or replace the whole list with setFigures.
 */
package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.ArrayList;
import java.util.List;

@ExposeClass
public class GetFiguresResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list so that addFigure works without a prior setFigures; after
     * setFigures(null), addFigure would throw a NullPointerException.
     */
    private List<SimpleFigureDataDO> figures = new ArrayList<>();

    public List<SimpleFigureDataDO> getFigures() {
        return figures;
    }

    public void setFigures(List<SimpleFigureDataDO> figures) {
        this.figures = figures;
    }

    public void addFigure(SimpleFigureDataDO figure) {
        this.figures.add(figure);
    }

    @Override
    public String toString() {
        return "GetFiguresResponseMessageDO{" +
                "figures='" + figures + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets a subclass instance compare equal when its list matches.
        if (!(o instanceof GetFiguresResponseMessageDO)) return false;

        GetFiguresResponseMessageDO that = (GetFiguresResponseMessageDO) o;

        if (figures != null ? !figures.equals(that.figures) : that.figures != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is seeded with 31 rather than 1, so an instance with a null list hashes to 31 *
        // 31 = 961.
        int result = 31;
        result = 31*result + (figures != null ? figures.hashCode() : 0);
        return result;
    }
}
