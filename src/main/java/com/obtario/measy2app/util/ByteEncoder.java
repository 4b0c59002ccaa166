package com.obtario.measy2app.util;

import android.util.Base64;

public final class ByteEncoder {

	/**
	 * NO_WRAP keeps the output on one line with no trailing newline.
	 */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
