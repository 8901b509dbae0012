// Stand-in for the host desktop's property inspector (com.mathworks.mlwidgets.inspector): the
// value cell of one property.
package com.mathworks.mlwidgets.inspector;

public class PropertyCell {
}
