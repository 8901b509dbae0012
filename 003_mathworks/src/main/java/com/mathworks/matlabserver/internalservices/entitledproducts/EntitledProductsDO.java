package com.mathworks.matlabserver.internalservices.entitledproducts;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The products a user is entitled to use, as the user manager keeps them for the session.
 */
@ExposeClass
public class EntitledProductsDO implements Serializable {
    private static final long serialVersionUID = 1L;
}
