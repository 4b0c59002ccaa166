/*
 * Engine stand-in (see NativeEngine): the native of com.sylelor.purchase.GSFortumo. It stays a
 * receiver shadow for the host.
 */
package com.sylelor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(className = "com.sylelor.purchase.GSFortumo")
public class ShadowGSFortumo extends ShadowBroadcastReceiver {

    @Implementation
    protected static void queryPayment(boolean isSuccess, String orderString) {
        NativeEngine.record("GSFortumo.queryPayment", isSuccess, orderString);
    }
}
