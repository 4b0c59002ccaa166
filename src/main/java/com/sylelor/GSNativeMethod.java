package com.sylelor;

/**
 * The engine's localized strings and notifications; the natives are implemented by the game's
 * native code and are called on the GL thread, except the localized strings.
 */
public class GSNativeMethod {

	public static native String getNativeLocalizedString(String key);
	public static native void postNotificationMessage(String name);
	public static native void postNotificationMessageWithValue(String name, String value);

	/**
	 * The engine's text for the key, or the fallback when the engine fails or has none.
	 */
	public static String getSafeNativeLocalizedString(String key, String fallback) {
		// Throwable also covers a link error from an unloaded native library, so callers always
		// get a string.
		try {
			String text = getNativeLocalizedString(key);
			// An empty text counts as none.
			if (text != null && text.length() > 0) {
				return text;
			}
		} catch (Throwable t) {
		}
		return fallback;
	}
}
