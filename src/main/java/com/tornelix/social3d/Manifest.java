/*
 * Holds the custom permission name the app declares for push messages.
 */
package com.tornelix.social3d;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.tornelix.social3d.permission.JPUSH_MESSAGE";
    }
}
