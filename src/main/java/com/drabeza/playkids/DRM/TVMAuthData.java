/*
 * Static getters that each return a fixed string literal for the key, pass, app install id,
 * application key and auth token; nothing here computes, caches or stores them.
 */
package com.drabeza.playkids.DRM;

public class TVMAuthData {

    public static String getKey() {
        return "YOUR_KEY";
    }

    public static String getPass() {
        return "YOUR_PASS";
    }

    public static String getAppInstall() {
        return "YOUR_APP_INSTALL_ID";
    }

    public static String getApplicationKey() {
        return "YOUR_APPLICATION_KEY";
    }

    public static String getAuthToken() {
        return "YOUR_AUTH_TOKEN";
    }

}
