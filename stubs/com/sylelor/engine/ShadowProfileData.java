/*
 * Engine stand-in (see NativeEngine): the natives of com.sylelor.showhand.Data.ProfileData.
 */
package com.sylelor.engine;

import com.sylelor.showhand.Data.ProfileData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProfileData.class)
public class ShadowProfileData {

    private static final String NAME = "ProfileData.";

    @Implementation
    protected static void processKeyValue(int key, String value) {
        NativeEngine.record(NAME + "processKeyValue", key, value);
    }

    @Implementation
    protected static String getAccount() {
        NativeEngine.record(NAME + "getAccount");
        return "";
    }

    @Implementation
    protected static void setSessionKey(String sessionKey) {
        NativeEngine.record(NAME + "setSessionKey", sessionKey);
        NativeEngine.setSessionKey(sessionKey);
    }

    @Implementation
    protected static String getFaceBookOldSessionKey() {
        NativeEngine.record(NAME + "getFaceBookOldSessionKey");
        return "";
    }

    @Implementation
    protected static String getSessionKey() {
        NativeEngine.record(NAME + "getSessionKey");
        return NativeEngine.getSessionKey();
    }

    @Implementation
    protected static void setTMoney(long newTmoney) {
        NativeEngine.record(NAME + "setTMoney", newTmoney);
    }

    @Implementation
    protected static void postNotificationMessage(String mag) {
        NativeEngine.record(NAME + "postNotificationMessage", mag);
    }

    @Implementation
    protected static void postNotificationMessageWithValue(String mag, String value) {
        NativeEngine.record(NAME + "postNotificationMessageWithValue", mag, value);
    }

    @Implementation
    protected static void setPlayerPhotoImageData(byte[] data, int length) {
        NativeEngine.record(NAME + "setPlayerPhotoImageData", data, length);
    }

    @Implementation
    protected static void getVerifySMS(String country) {
        NativeEngine.record(NAME + "getVerifySMS", country);
    }

    @Implementation
    protected static void goQuickPlay() {
        NativeEngine.record(NAME + "goQuickPlay");
    }

    @Implementation
    protected static void datePickerChange(String dateStr) {
        NativeEngine.record(NAME + "datePickerChange", dateStr);
    }

    @Implementation
    protected static void countryChange(String dateStr) {
        NativeEngine.record(NAME + "countryChange", dateStr);
    }
}
