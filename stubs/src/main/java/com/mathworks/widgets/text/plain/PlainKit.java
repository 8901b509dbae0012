// Stand-in for the host desktop's editor kit for plain text.
package com.mathworks.widgets.text.plain;

import org.netbeans.editor.BaseKit;

public class PlainKit extends BaseKit {
}
