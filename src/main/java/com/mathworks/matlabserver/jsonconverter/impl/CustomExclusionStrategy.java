package com.mathworks.matlabserver.jsonconverter.impl;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.mathworks.matlabserver.internalservices.annotations.ExcludeField;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Exclusion strategy during the conversion of objects from and to JSON.
 */
public class CustomExclusionStrategy implements ExclusionStrategy {

    private static final Logger logger = Logger.getLogger(CustomExclusionStrategy.class.getName());

    private static final String MATHWORKS_CLASS = "com.mathworks";
    private static final String MATHWORKS_API_CLASS = "^com\\.mathworks\\.fileserviceapi\\..*DO$";
    
    private static final Pattern patternFileserviceApi = Pattern.compile(MATHWORKS_API_CLASS);

    /**
     * Should skip given field.
     *
     * @param fieldAttributes - field to check
     * @return - true if the field is annotated with ExcludeField and should be skipped by gson
     */
    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        boolean retval = false;
        // Any ExcludeField annotation on the field skips it, both when writing and when reading
        // JSON.
        Collection<Annotation> annotations = fieldAttributes.getAnnotations();
        for (Annotation a : annotations) {
            if (a instanceof ExcludeField) {
                retval = true;
                break;
            }
        }
        return retval;
    }
    
    /**
     * Should skip given class.
     *
     * @param aClass - class to check
     * @return - true if the class should be skipped by gson
     */
    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        boolean retval = false;
        
        // Only one array level is unwrapped. For X[][] the check runs on X[], which has no
        // annotations.
        Class componentType = aClass.getComponentType();

        // For arrays, the component type needs to be checked.
        if( componentType != null ) {
        	aClass = componentType;
        }

        String canonicalName = aClass.getCanonicalName();
        // Interfaces are never skipped.
        if (aClass.isInterface()) {
            retval = false;
        } else {
            // Only classes under the com.mathworks prefix are filtered. Everything else, including
            // JDK types, is always serialized.
            if (canonicalName.startsWith(MATHWORKS_CLASS)) {
                retval = true;
                // Skipped unless annotated with ExposeClass. A superclass's annotation counts only
                // if ExposeClass is @Inherited.
                Annotation[] annotations = aClass.getAnnotations();
                for (Annotation annotation : annotations) {
                    if (annotation instanceof ExposeClass) {
                        retval = false;
                        break;
                    }
                }

                if (retval){
                    // Fileservice API data objects are kept even without ExposeClass, but only if
                    // the canonical name ends in DO.
                    if (patternFileserviceApi.matcher(canonicalName).matches()) {
                        retval = false;
                    }
                }

            } else {
                //not our class
                retval = false;
            }
        }
        return retval;
	}
}
