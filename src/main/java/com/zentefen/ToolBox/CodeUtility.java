package com.zentefen.ToolBox;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Patterns;
import android.view.View;

import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.util.Collections;

/**
 * Small helpers shared by the game, the shop and the game center.
 */
public final class CodeUtility
{
	/**
	 * Decodes a UTF-8 URL-encoded text; on failure the text is given back as it is.
	 */
	public static String URLDecode(String text)
	{
		try
		{
			return URLDecoder.decode(text, "UTF-8");
		}
		catch (Exception e)
		{
			return text;
		}
	}

	public static boolean checkIsVaildEmail(String email)
	{
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void setViewLayerTypeHardwareAccelerated(View view, boolean enable)
	{
		view.setLayerType(enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * A large or extra-large screen counts as a pad.
	 */
	public static boolean isPad(Context context)
	{
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or null when there is none.
	 */
	public static String getWifiMacAddress()
	{
		try
		{
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				byte[] address = networkInterface.getHardwareAddress();
				if (!networkInterface.getName().equalsIgnoreCase("wlan0") || address == null)
				{
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : address)
				{
					if (sb.length() > 0)
					{
						sb.append(':');
					}
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	private CodeUtility()
	{
	}
}
