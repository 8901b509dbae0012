package com.mathworks.matlabserver.msscommon.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a com.mathworks class that the JSON conversion may read and write (see CustomExclusionStrategy).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExposeClass {

    /** Whether a message of this class may be sent only by a logged-in user. */
    boolean requiresAuthentication() default true;
}
