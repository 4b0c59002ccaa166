/*
 * Engine stand-in (see NativeEngine): the natives of com.sylelor.hockey.NativeCrashManager. The
 * engine's crash handler is not here, so no dump is written by it.
 */
package com.sylelor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sylelor.hockey.NativeCrashManager")
public class ShadowNativeCrashManager {

    @Implementation
    protected static void setUpBreakpad(String path) {
        NativeEngine.record("NativeCrashManager.setUpBreakpad", path);
    }

    @Implementation
    protected static void nativeCrash() {
        NativeEngine.record("NativeCrashManager.nativeCrash");
    }
}
