/*
 * Holds the app's two custom permission names as string constants, nested under permission.
 */
package com.drabeza.playkids;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.drabeza.playkids.permission.C2D_MESSAGE";
        public static final String PAYMENT_BROADCAST = "com.drabeza.playkids.permissions.PAYMENT_BROADCAST";
    }
}
