// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): a cell shown as a check mark.
package com.mathworks.mwt.table;

public class CellBoolean {
}
