/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.elriren.click2win;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elriren.click2win.permission.C2D_MESSAGE";
    }
}
