package com.zentefen.ToolBox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the incoming SMS on to its observer, as a JSON array of {"address", "body", "timestamp"}.
 */
public class ZenteFenSMSReceiver extends BroadcastReceiver
{
	public static final IntentFilter INTENT_FILTER = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);

	public interface ZenteFenSMSReceiverObserver
	{
		public void onSMSReceived(String data);
	}

	private ZenteFenSMSReceiverObserver mObserver = null;

	public ZenteFenSMSReceiver()
	{
	}

	public void setSMSReceiverObserver(ZenteFenSMSReceiverObserver observer)
	{
		mObserver = observer;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ZenteFenSMSReceiverObserver observer = mObserver;
		if (observer == null)
		{
			return;
		}
		try
		{
			JSONArray messages = new JSONArray();
			for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent))
			{
				messages.put(new JSONObject()
						.put("address", sms.getOriginatingAddress())
						.put("body", sms.getMessageBody())
						.put("timestamp", sms.getTimestampMillis()));
			}
			observer.onSMSReceived(messages.toString());
		}
		catch (JSONException e)
		{
		}
	}
}
