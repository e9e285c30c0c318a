/*
 * Holds the C2D_MESSAGE permission name as a constant that code can refer to.
 */
package com.torberia.socialidsdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torberia.socialidsdk.permission.C2D_MESSAGE";
    }
}
