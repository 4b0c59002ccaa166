/*
 * XORs text with a repeating key, character by character, then passes the UTF-8 bytes of the
 * result to ByteEncoder.encode.
 */
package com.obtario.measy2app.util;

public final class XorCipher {

	public static String encrypt(String plainText, String key) {
		String xorText = xorText(plainText, key);
		String result = null;
		try {
			result = ByteEncoder.encode(xorText.getBytes("UTF-8"));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// A null text or key makes xorText return null. The NullPointerException from getBytes is
		// then caught and printed, so null is returned.
		return result;
	}

	private static String xorText(String str, String key) {
		if (str == null || key == null) {
			return null;
		} else {
			try {
				char[] keychars = key.toCharArray();
				char[] str_chars = str.toCharArray();
				char[] result_chars = new char[str_chars.length];
				int keyIndex = 0;
				int keyLength = keychars.length;
				int resultLength = result_chars.length;

				for(int i = 0;i < resultLength;i++) {
					// The key repeats: for a 5-character text and a 2-character key, key positions
					// 0, 1, 0, 1, 0 are used.
					result_chars[i] = (char)(str_chars[i] ^ keychars[keyIndex % keyLength]);
					keyIndex++;
				}
                
				return new String(result_chars);
			} catch (Exception exception) {
			}			
			return null;
		}
	}

}
