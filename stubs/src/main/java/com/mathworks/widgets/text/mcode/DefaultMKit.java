// Stand-in for the host desktop's editor kit for code files.
package com.mathworks.widgets.text.mcode;

import org.netbeans.editor.BaseKit;

public class DefaultMKit extends BaseKit {
}
