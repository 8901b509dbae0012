package com.mathworks.matlabserver.jcp.dataHandlers;

/**
 * A block of a data model's cells with the model's size. Rows and columns run from start
 * (inclusive) to end (exclusive); partialData holds one Object[] per row, or is null when only
 * the size was asked for.
 */
public class PartialData {
    public int rowCount;
    public int columnCount;
    public int startRow;
    public int startCol;
    public int endRow;
    public int endCol;
    public Object[] partialData;
}
