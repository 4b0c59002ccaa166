package com.zentefen.ToolBox;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 texts, with the standard map or, after setMapType(true), the alternate
 * (URL-safe) map.
 */
public final class Base64Coder
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static boolean sAlternateMap = false;

	public static void setMapType(boolean alternate)
	{
		sAlternateMap = alternate;
	}

	private static int flags()
	{
		return Base64.NO_WRAP | (sAlternateMap ? Base64.URL_SAFE : 0);
	}

	public static String encodeString(String text)
	{
		return Base64.encodeToString(text.getBytes(UTF8), flags());
	}

	/**
	 * Throws on null or on a text that is not Base64.
	 */
	public static String decodeString(String text)
	{
		return new String(Base64.decode(text, flags()), UTF8);
	}

	private Base64Coder()
	{
	}
}
