/*
 * Lists two service identifiers and offers a name-based membership test over them.
 */
package com.mathworks.matlabserver.internalservices.serviceendpoints;

public enum ServiceIdentifierEnum implements ServiceIdentifier {
    HELP_DATA_SERVICE,
    USAGE_DATA_COLLECTION_SERVICE;
    
    /**
     * Matches value exactly and case-sensitively against each constant's name();
     * "help_data_service" or null returns false.
     */
    public static boolean contains(String value){
        boolean retVal = Boolean.FALSE;
        for (ServiceIdentifierEnum identifier : ServiceIdentifierEnum.values()) {
            if(identifier.name().equals(value)) {
                retVal = Boolean.TRUE;
                break;
            }
        }
        return retVal;
    }
}
