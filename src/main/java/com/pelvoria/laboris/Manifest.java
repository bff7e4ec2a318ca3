/*
 * Holds a custom permission name as a string constant in a nested class, so code can refer to it
 * by field.
 */
package com.pelvoria.laboris;

/**
 * Permission definitions.
 */
public final class Manifest {

    /**
     * Permissions.
     */
    public static final class permission {

        public static final String C2D_MESSAGE = "com.pelvoria.laboris.permission.C2D_MESSAGE";
    }
}
