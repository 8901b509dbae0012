package com.mathworks.matlabserver.internalservices.annotations;

public enum DependencyTypes {
    INTERPRETER,
    PATH,
    PRE_MESSAGE,
    POST_MESSAGE
}
