/*
 * Holds the app's custom push message permission name as a constant.
 */
package com.ixsario.dazhongjiankang;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.ixsario.dazhongjiankang.permission.JPUSH_MESSAGE";
    }
}
