/*
 * Static native declarations only, with no Java bodies: each call passes straight to native code
 * for profile state such as account, session keys, money and photo data, and for posting
 * notifications.
 */
package com.sylelor.showhand.Data;

public class ProfileData {

    /**
     * Same key/value shape as the handlers in LobbyInfo and PingData.
     */
    public static native void processKeyValue(int key, String value);

    public static native String getAccount();
    public static native void setSessionKey(String sessionKey);
    public static native String getFaceBookOldSessionKey();
    public static native String getSessionKey();
    public static native void setTMoney(long newTmoney);
    public static native void postNotificationMessage(String mag);
    public static native void postNotificationMessageWithValue(String mag, String value);
    public static native void setPlayerPhotoImageData(byte []data, int length);
    public static native void getVerifySMS(String country);
    public static native void goQuickPlay();

    public static native void datePickerChange(String dateStr);
    public static native void countryChange(String dateStr);
}
