// Stand-in for the host desktop's short description of a value; toString gives the text.
package com.mathworks.widgets.spreadsheet.data;

public interface ValueSummary {
}
