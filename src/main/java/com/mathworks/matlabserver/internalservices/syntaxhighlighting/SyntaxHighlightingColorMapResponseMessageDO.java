/*
 * Response message that holds a map from integer keys to java.awt.Color values, read and written
 * through one getter and one setter.
 */
package com.mathworks.matlabserver.internalservices.syntaxhighlighting;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

@ExposeClass
public class SyntaxHighlightingColorMapResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty HashMap, so getColorMap returns null only if null was passed to
     * setColorMap.
     */
    private Map<Integer, Color> colorMap = new HashMap<>();

    public SyntaxHighlightingColorMapResponseMessageDO() {
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    public void setColorMap(final Map<Integer, Color> map) {
        // Keeps the caller's map reference rather than a copy, so the caller's later changes show
        // through getColorMap.
        this.colorMap = map;
    }

    public Map<Integer, Color> getColorMap() {
        return this.colorMap;
    }
}
