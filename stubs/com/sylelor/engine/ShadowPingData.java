/*
 * Engine stand-in (see NativeEngine): the natives of com.sylelor.showhand.Data.PingData. The
 * stand-in does not take the ping result, so notifyTargetUpdateNetwork answers false.
 */
package com.sylelor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sylelor.showhand.Data.PingData")
public class ShadowPingData {

    @Implementation
    protected boolean notifyTargetUpdateNetwork() {
        NativeEngine.record("PingData.notifyTargetUpdateNetwork");
        return false;
    }

    @Implementation
    protected void notifyTargetUpdateLag() {
        NativeEngine.record("PingData.notifyTargetUpdateLag");
    }

    @Implementation
    protected void notifyTargetUpdateTimeout() {
        NativeEngine.record("PingData.notifyTargetUpdateTimeout");
    }
}
