// Stand-in for the host desktop's neural network tools (com.mathworks.toolbox.nnet): hears that a
// watched value changed.
package com.mathworks.toolbox.nnet.library.variables;

public interface nnChangeWatcher {

    void changed();
}
