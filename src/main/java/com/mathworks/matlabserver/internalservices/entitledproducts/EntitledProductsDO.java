package com.mathworks.matlabserver.internalservices.entitledproducts;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The products a user is entitled to, as handed from the login to the worker.
 */
@ExposeClass
public class EntitledProductsDO implements Serializable {

    private static final long serialVersionUID = 1L;
}
