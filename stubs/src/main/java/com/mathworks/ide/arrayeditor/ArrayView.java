// Stand-in for the host desktop's array editor (com.mathworks.ide.arrayeditor): the view of an
// array being edited.
package com.mathworks.ide.arrayeditor;

public class ArrayView {
}
