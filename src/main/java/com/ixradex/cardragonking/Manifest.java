/*
 * Holds permission name strings for push messaging as constants, so each name is written in one
 * place.
 */
package com.ixradex.cardragonking;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE_Exiu = "com.lituo.linphone"
                + ".permission.C2D_MESSAGE_Exiu";
        public static final String JPUSH_MESSAGE = "com.ixradex.cardragonking.permission.JPUSH_MESSAGE";
    }
}
