/*
 * Engine stand-in (see NativeEngine): the native of com.sylelor.purchase.GSFortumo.
 */
package com.sylelor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sylelor.purchase.GSFortumo")
public class ShadowGSFortumo {

    @Implementation
    protected static void queryPayment(boolean isSuccess, String orderString) {
        NativeEngine.record("GSFortumo.queryPayment", isSuccess, orderString);
    }
}
