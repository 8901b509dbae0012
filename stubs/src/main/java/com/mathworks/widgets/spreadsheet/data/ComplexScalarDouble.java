// Stand-in for the host desktop's double value with a real and an imaginary part.
package com.mathworks.widgets.spreadsheet.data;

public interface ComplexScalarDouble {

    double doubleValueReal();
}
