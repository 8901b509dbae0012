package com.mathworks.matlabserver.internalservices.message;

/**
 * MessageApiVersion is a convenience class to contain the message API version. The version is defined as three digits corresponding Major, Minor,
 * BugFix: X.Y.Z: 1.2.3.
 * 
 * The digits are separated by dots. Never more than 3 digits. If a two-digit version string is specified,
 * the last digit is considered to be zero.
 *
 * Also provides convenience methods for numeric version evaluation.
 * 
 */
public final class MessageApiVersion implements Comparable<MessageApiVersion> {
    /**Original string as it was used at construction time. */
    private String apiVersion;

    /** Number of digits in apiNumericVersion must be always three. Where "x.y" version string is used, empty digit is considered 0. */
    private Integer[] apiNumericVersion = {0, 0, 0};

    /**
     * Get API version.
     * 
     * @return API version.
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * The constructor.
     * 
     * @param apiVersion API version
     * @throws IllegalArgumentException if the passed version string violates adopted convention.
     */
    public MessageApiVersion(final String apiVersion) {
        // Null or empty input yields "0.0.0" with all three numbers 0, and never throws.
        if (apiVersion == null || apiVersion.isEmpty()) {
            this.apiVersion = "0.0.0";
        } else {
            // split drops trailing empty parts and empty parts count as 0, so "1.2." gives 1.2.0,
            // ".5" gives 0.5.0 and "1..3" gives 1.0.3.
            final String[] digits = apiVersion.split("\\.");
            if (digits.length > 3) {
                throw new IllegalArgumentException("Incorrect version string format: 3 digits maximum are allowed" + apiVersion);
            }
            try {
                for (int i = 0; i < 3; i++) {
                    int digit = 0;
                    if (digits.length > i && !digits[i].isEmpty()) {
                        // Non-numeric text, or a number outside the int range, throws
                        // NumberFormatException, which is rethrown below as
                        // IllegalArgumentException.
                        digit = Integer.parseInt(digits[i]);
                    }
                    apiNumericVersion[i] = digit;
                }
            } catch (final NumberFormatException ex) {
                throw new IllegalArgumentException("Incorrect version string format: only digits separated by dots are allowed    " + apiVersion);
            }
            // The original text is kept as given, so "1.1" and "1.1.0" report different strings
            // but compare as equal.
            this.apiVersion = apiVersion;
        }
    }

    /**
     * Get X/Major version digit
     * 
     * @return X/Major version digit.
     */
    public int getXVersion() {
        return apiNumericVersion[0];
    }

    /**
     * Get Y/Minor version digit
     * 
     * @return Y/Minor version digit.
     */
    public int getYVersion() {
        return apiNumericVersion[1];
    }

    /**
     * Get Z/BugFix version digit
     * 
     * @return Z/BugFix version digit.
     */
    public int getZVersion() {
        return apiNumericVersion[2];
    }

    /** Compare this major/minor/bugfix version to another one. */
    @Override
    public int compareTo(final MessageApiVersion o) {
        // Compares major, then minor, then bugfix as numbers, so 1.10 is greater than 1.9, unlike
        // a string comparison.
        int comparison = 0;
        if ((comparison = apiNumericVersion[0].compareTo(o.getXVersion())) != 0) {
            return comparison;
        }
        if ((comparison = apiNumericVersion[1].compareTo(o.getYVersion())) != 0) {
            return comparison;
        }
        if ((comparison = apiNumericVersion[2].compareTo(o.getZVersion())) != 0) {
            return comparison;
        }
        return 0;
    }
}
