// Stand-in for the host desktop's plot gallery (com.mathworks.mlwidgets.graphics): builds the
// gallery's tree of plots (jcp reaches it through reflection).
package com.mathworks.mlwidgets.graphics;

public class ModelStateFactory {
}
