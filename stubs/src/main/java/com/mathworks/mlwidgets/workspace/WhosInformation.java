// Stand-in for the host desktop's workspace browser (com.mathworks.mlwidgets.workspace): what whos
// tells of the workspace's variables.
package com.mathworks.mlwidgets.workspace;

public class WhosInformation {
}
