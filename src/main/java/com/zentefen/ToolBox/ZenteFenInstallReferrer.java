/*
 * Saves the install referrer broadcast's "referrer" extra in shared preferences and parses it back
 * into key/value pairs on request. onReceive first forwards the same intent to every receiver
 * class named by a "forward." meta-data key on this receiver, then saves the extra. The two static
 * getters read that saved string.
 */
package com.zentefen.ToolBox;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

public class ZenteFenInstallReferrer extends BroadcastReceiver {
	final static String REFERRAL_URL = "InstallReferral";
	final static String INSTALL_PREFERENCE = "InstallReferrer";

	/**
	 * URL-decodes the whole stored string before splitting on & and =, so encoded separators
	 * become real ones; for example, "a%3D1%26b%3D2" yields {a=1, b=2}. Pairs without a value are
	 * dropped, a later duplicate key overwrites an earlier one, and any error returns what was
	 * parsed so far.
	 */
	public static HashMap<String,String> getInstallReferrerValues(Context context)
	{
		HashMap<String,String> vars = new HashMap<String, String>();
		
		try
		{
			SharedPreferences settings = context.getSharedPreferences(INSTALL_PREFERENCE, 0);
			String referral = URLDecoder.decode(settings.getString(REFERRAL_URL, ""),"UTF-8");
			String[] params = referral.split("&");
			for(String param : params){
				String[] pair = param.split("=");
				
				if(pair.length>1)
					vars.put(pair[0], pair[1]);
			}
		}
		catch(Exception ex)
		{}
		
		return vars;
	}
	
	public static String getInstallReferrerString(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(INSTALL_PREFERENCE, 0);
		return settings.getString(REFERRAL_URL, "");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Extract referral information from intent and persist here.
		try
		{
	    	// Forward to the other receivers we know about
	    	ComponentName comp = new ComponentName(context,  this.getClass());
	        ActivityInfo ai = context.getPackageManager().getReceiverInfo(comp, PackageManager.GET_META_DATA);
	        Bundle meta = ai.metaData;
	        if (meta != null)
	        {
	        	Set<String> keys = meta.keySet();
	        	
	        	// Each forward target gets a new instance. A failing target is ignored and the
	        	// rest still run before the referrer is saved.
	        	for(String key : keys)
	        	{
	        		if(key.startsWith("forward."))
	        		{
	        			String className = meta.getString(key);
	        			try
	                    {
	                    	Class<?> cls = Class.forName(className);
	                    	BroadcastReceiver receiverclass = (BroadcastReceiver)cls.newInstance();
	                    	receiverclass.onReceive(context, intent);
	                    }
	                    catch (Exception e) 
	                    {
	                    }
	        		}
	        	}
	        }
	        
			// The stored value is overwritten only when the extra is present.
			if(intent.hasExtra("referrer"))
			{
				String referrer = intent.getStringExtra("referrer");
				
				SharedPreferences settings = context.getSharedPreferences(INSTALL_PREFERENCE, 0);
				SharedPreferences.Editor editor = settings.edit();
			    editor.putString(REFERRAL_URL, referrer);
			    editor.commit();
			}
		}
		catch(Exception ex)
		{}
	}
}
