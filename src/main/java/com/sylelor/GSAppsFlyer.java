/*
 * Wraps the AppsFlyer SDK so the game can start tracking, set a customer user ID and report named
 * events, using the activity and context held by GSGameInstance. Every call catches and drops any
 * exception, so failures never reach the caller.
 */
package com.sylelor;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class GSAppsFlyer {

	/**
	 * GSGameInstance.init must have set the activity first. init runs before sendDeepLinkData so
	 * the SDK has its dev key when deep-link data is requested.
	 */
	private static void start(String devKey){
		try{
			AppsFlyerLib.getInstance().init(GSGameInstance.getSharedInstance().getActivity(), devKey);
			AppsFlyerLib.getInstance().sendDeepLinkData(GSGameInstance.getSharedInstance().getActivity());
		}catch(Exception e){
		}
	}
	
	private static void setCustomUserID(String userID){
		try{
			AppsFlyerLib.getInstance().setCustomerUserId(userID);
		}catch(Exception e){
		}
	}
	
	private static  void applicationDidEnterBackground(){
	}
	
	private static void applicationWillEnterForeground(){
	}
	
	/**
	 * key and value are parallel arrays. For example, key {"a","b"} with value {"1","2"} sends
	 * {a=1, b=2}. A repeated key keeps its last value. Extra value entries are ignored. A shorter
	 * value array throws inside the try, so no event is sent.
	 */
	private static void logEvent(String eventName, String[] key, String[] value){
		try{
			Map<String, Object> eventsValueMap = new HashMap<String, Object>();
			
			for (int i=0; i<key.length; ++i) {
				eventsValueMap.put(key[i], value[i]);
			}
			
			AppsFlyerLib.getInstance().trackEvent(
					GSGameInstance.getSharedInstance().getContext(), eventName, eventsValueMap);
			
		}catch(Exception e){
		}
	}
}
