/*
 * Engine stand-in (see NativeEngine): the natives of com.sylelor.GSPickers. The session key is
 * the one the engine keeps for ProfileData.
 */
package com.sylelor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sylelor.GSPickers")
public class ShadowGSPickers {

    @Implementation
    protected static void countryChange(String country) {
        NativeEngine.record("GSPickers.countryChange", country);
    }

    @Implementation
    protected static void datePickerChange(String secondsStamp) {
        NativeEngine.record("GSPickers.datePickerChange", secondsStamp);
    }

    @Implementation
    protected static String getSessionKey() {
        NativeEngine.record("GSPickers.getSessionKey");
        return NativeEngine.getSessionKey();
    }

    @Implementation
    protected static void setPlayerPhotoImageData(byte[] photoData, int dataLength) {
        NativeEngine.record("GSPickers.setPlayerPhotoImageData", photoData, dataLength);
    }
}
