/*
 * Declares the flashlight permission string as a constant in a nested permission class.
 */
package com.fenrolor.yuefu;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
