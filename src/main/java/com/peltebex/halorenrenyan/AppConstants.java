/*
 * Groups app-wide constants; Permissions holds one custom permission name string.
 */
package com.peltebex.halorenrenyan;

public final class AppConstants {
    public static final class Permissions {
        public static final String pushMessagePermission = "com.peltebex.halorenrenyan.permission.JPUSH_MESSAGE";
    }
}
