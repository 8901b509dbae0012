package com.mathworks.matlabserver.internalservices.message;

/**
 * This class represents a java object one will use to get the API version info
 * inside a message. Creating MessageApiVersion object is simply taking a String
 * as input (for example the one returned by the AbstractMessageDO#getApiVersion
 * method).
 * Valid message version string are: 0 / 1 / 1.1 / 1.1.1 , ie: 1, 2 , 3
 * integrations separated by a dot. Only integers are allowed as version number.
 */
public final class MessageApiVersion implements Comparable<MessageApiVersion> {

    // if not empty string is specified in the constructor, apiNumericVersion stores the numeric x.y.z
    // version: format is [x, y, z] so only 3 integers are possible 
    private int[] apiNumericVersion = new int[]{0, 0, 0};

    /**
     * Keeps the string as given, so "1" stays "1" though it compares equal to "1.0.0"; null or
     * empty becomes "0.0.0".
     */
    private String apiVersion;

    /**
     * Return the API version string.
     * Valid string will be like 1, 1.1, 1.2.3
     * @return String the complete version of the API version
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * Constructor method, taking in input a String representing the version 
     * in the way explained in the class documentation.
     *
     * @param apiVersionStr The String corresponding to the wanted version, 
     * following the proper syntax described in the class documentation.
     *                      Pass null or an empty string "" for the lowest version (0.0.0)
     *
     * @throws IllegalArgumentException if the version string format is incorrect
     */
    public MessageApiVersion(String apiVersionStr) {
        if (apiVersionStr == null || apiVersionStr.isEmpty()) {
            apiVersion = "0.0.0";
        } else {
            // Empty parts count as 0, so "1..2" is 1.0.2; split also drops trailing empty parts,
            // so "1." reads as 1.0.0.
            String[] split = apiVersionStr.split("\\.");
            if (split.length > 3) {
                throw new IllegalArgumentException("Incorrect version string format: 3 digits maximum are allowed" + apiVersionStr);
            } else {
                try {
                    // Parts not given stay 0: "1.2" gives [1, 2, 0].
                    for (int i = 0; i < 3; i++) {
                        int n = 0;
                        if (split.length > i && !split[i].isEmpty()) {
                            // Throws on non-numeric text or values outside int range; parseInt
                            // accepts a leading sign.
                            n = Integer.parseInt(split[i]);
                        }
                        apiNumericVersion[i] = n;
                    }
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Incorrect version string format: "
                            + "only digits separated by dots are allowed    " + apiVersionStr);
                }
                apiVersion = apiVersionStr;
            }
        }
    }

    public int getXVersion() {
        return apiNumericVersion[0];
    }

    public int getYVersion() {
        return apiNumericVersion[1];
    }

    public int getZVersion() {
        return apiNumericVersion[2];
    }

    @Override
    public int compareTo(MessageApiVersion o) {
        int comparison = 0;

        if ((comparison = Integer.valueOf(this.apiNumericVersion[0]).compareTo(Integer.valueOf(o.getXVersion()))) != 0) {
            return comparison;
        }

        if ((comparison = Integer.valueOf(this.apiNumericVersion[1]).compareTo(Integer.valueOf(o.getYVersion()))) != 0) {
            return comparison;
        }

        if ((comparison = Integer.valueOf(this.apiNumericVersion[2]).compareTo(Integer.valueOf(o.getZVersion()))) != 0) {
            return comparison;
        }

        return 0;
    }
}
