/*
 * Engine stand-in (see NativeEngine): the natives of com.sylelor.showhand.Data.LobbyInfo.
 */
package com.sylelor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sylelor.showhand.Data.LobbyInfo")
public class ShadowLobbyInfo {

    @Implementation
    protected static void notifyPushToAnyLayer(int frontLayerTag, int backLayerTag) {
        NativeEngine.record("LobbyInfo.notifyPushToAnyLayer", frontLayerTag, backLayerTag);
    }

    @Implementation
    protected static void notifyPurchaseCheckBackButton(boolean bBlock) {
        NativeEngine.record("LobbyInfo.notifyPurchaseCheckBackButton", bBlock);
    }

    @Implementation
    protected static void processKeyValue(int key, String value) {
        NativeEngine.record("LobbyInfo.processKeyValue", key, value);
    }
}
