/*
 * Holds one permission name as a constant that other code can reference.
 */
package com.brivofen.armytycoon;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.armytycoon.permission.C2D_MESSAGE";
    }
}
