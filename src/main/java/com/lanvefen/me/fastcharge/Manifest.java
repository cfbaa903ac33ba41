package com.lanvefen.me.fastcharge;

public final class Manifest {
    /**
     * Permission name for cloud-to-device messaging, prefixed with this package name.
     */
    public static final class permission {
        /**
         * Cloud-to-device messaging permission, qualified by the application package name.
         */
        public static final String C2D_MESSAGE = "com.lanvefen.me.fastcharge.permission.C2D_MESSAGE";
    }
}
