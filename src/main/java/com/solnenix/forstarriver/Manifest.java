package com.solnenix.forstarriver;

public final class Manifest {
    /**
     * C2D_MESSAGE is prefixed with the application id from BuildConfig, so changing the id means
     * changing this string too.
     */
    public static final class permission {
        /**
         * Permission to register with GCM. Makes sure that the 3rd party app
         *                                 that tries to register with GCM actually has
         *                                 an androidmanifest.xml, which means it
         *                                 knows what it is doing.
         */
        public static final String C2D_MESSAGE="com.jjud.forstarriver.permission.C2D_MESSAGE";
    }
}
