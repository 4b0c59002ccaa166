/*
 * Engine stand-in (see NativeEngine): the native of com.sylelor.showhand.GameInstance. It stays an
 * activity shadow for the host.
 */
package com.sylelor.engine;

import com.sylelor.showhand.GameInstance;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GameInstance.class)
public class ShadowGameInstance extends ShadowActivity {

    @Implementation
    protected static void setNeedRefreshLobby(int need) {
        NativeEngine.record("GameInstance.setNeedRefreshLobby", need);
    }
}
