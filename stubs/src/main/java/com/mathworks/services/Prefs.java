// Stand-in for the host desktop's preferences: hands on to the JDK's user preferences.
package com.mathworks.services;

import java.io.File;
import java.util.prefs.Preferences;

public class Prefs {

    private static final Preferences prefs = Preferences.userNodeForPackage(Prefs.class);

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public static void setStringPref(String key, String value) {
        prefs.put(key, value);
    }

    /** The folder where the host keeps its preference files, made when first asked for. */
    public static String getPropertyDirectory() {
        File dir = new File(System.getProperty("user.home"), ".host-prefs");
        dir.mkdirs();
        return dir.getPath();
    }
}
