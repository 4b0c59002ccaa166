/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.sylelor.android.royalshowhand;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.sylelor.android.royalshowhand.permission.C2D_MESSAGE";
    }
}
