/*
 * Exposes the app's custom permission name as a reusable string constant.
 */
package com.velnera.tornadofoods;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velnera.tornadofoods.permission.C2D_MESSAGE";
    }
}
