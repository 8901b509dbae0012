/*
 * Carries a snapshot of open figures back as a response: a list of figure entries, the ID of the
 * selected figure and cursor data. Entries are built up with add/remove or replaced all at once
 * through the array setter, and are read back as a copied array. Equality and hashing cover all
 * three fields, and list order is significant.
 */
package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to retrieve the current state of all the open figures.
 */
@ExposeClass
public class FigureResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
    /**
     * All the open figures.
     */
    private List<FigureDataDO> figureDataList = new ArrayList<FigureDataDO>();


    /**
     * The currently selected figure.
     */
    private String currentlySelectedFigureID;


    private CursorDataDO cursorData;

    /**
     * Appends to the end, so duplicates are kept and the insertion order is the order
     * getFigureData returns.
     */
    public void addFigureData(FigureDataDO figureData) {
        figureDataList.add(figureData);
    }

    /**
     * Removes only the first element equal to the argument, following List.remove(Object); nothing
     * happens if none matches.
     */
    public void removeFigureData(FigureDataDO figureData) {
        figureDataList.remove(figureData);
    }

    public CursorDataDO getCursorData() {
        return cursorData;
    }

    public void setCursorData(CursorDataDO cursorData) {
        this.cursorData = cursorData;
    }

    /**
     * Builds a new array on each call, so changing its slots leaves the internal list untouched;
     * an empty list yields a zero-length array.
     */
    public FigureDataDO[] getFigureData() {
        return figureDataList.toArray(new FigureDataDO[0]);
    }

    /**
     * Replaces the list rather than clearing it, which drops earlier adds; the array must be
     * non-null because the loop iterates it directly.
     */
    public void setFigureData(FigureDataDO[] figureData) {
        figureDataList = new ArrayList<FigureDataDO>();
        for (FigureDataDO f : figureData) {
            figureDataList.add(f);
        }
    }

    public String getCurrentlySelectedFigureID() {
        return currentlySelectedFigureID;
    }

    public void setCurrentlySelectedFigureID(String currentlySelectedFigureID) {
        this.currentlySelectedFigureID = currentlySelectedFigureID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        FigureResponseMessageDO that = (FigureResponseMessageDO) o;

        if (currentlySelectedFigureID != null ? !currentlySelectedFigureID.equals(that.currentlySelectedFigureID) : that.currentlySelectedFigureID != null)
            return false;
        if (cursorData != null ? !cursorData.equals(that.cursorData) : that.cursorData != null) return false;
        // List equality is ordered and element-wise, so a list [A, B] does not equal a list [B,
        // A].
        if (figureDataList != null ? !figureDataList.equals(that.figureDataList) : that.figureDataList != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = figureDataList != null ? figureDataList.hashCode() : 0;
        result = 31 * result + (currentlySelectedFigureID != null ? currentlySelectedFigureID.hashCode() : 0);
        result = 31 * result + (cursorData != null ? cursorData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FigureResponseMessageDO");
        sb.append("{figureDataList=").append(figureDataList);
        sb.append(", currentlySelectedFigureID='").append(currentlySelectedFigureID).append('\'');
        sb.append(", cursorData=").append(cursorData);
        // The fault from the parent class is printed here but plays no part in equals or hashCode.
        sb.append(", faultCode=").append(getFault());
        sb.append('}');
        return sb.toString();
    }

}
