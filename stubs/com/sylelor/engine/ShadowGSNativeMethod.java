/*
 * Engine stand-in (see NativeEngine): the natives of com.sylelor.GSNativeMethod.
 */
package com.sylelor.engine;

import com.sylelor.GSNativeMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GSNativeMethod.class)
public class ShadowGSNativeMethod {

    @Implementation
    protected static String getNativeLocalizedString(String key) {
        NativeEngine.record("GSNativeMethod.getNativeLocalizedString", key);
        return key;
    }

    @Implementation
    protected static void postNotificationMessage(String name) {
        NativeEngine.record("GSNativeMethod.postNotificationMessage", name);
    }

    @Implementation
    protected static void postNotificationMessageWithValue(String name, String value) {
        NativeEngine.record("GSNativeMethod.postNotificationMessageWithValue", name, value);
    }
}
