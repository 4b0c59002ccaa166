/*
 * Keeps the device's latest latitude and longitude from the Android location service. The
 * constructor prefers the network provider, falls back to GPS, and seeds the coordinates from that
 * provider's last known fix. onResume and onPause start and stop updates, which arrive through
 * onLocationChanged and overwrite the two fields. getLocationServicesEnabled also registers for
 * updates and refreshes from the last fix before reporting whether the chosen provider is enabled.
 * Until some fix arrives both coordinates read 0.
 */
package com.zentefen.ToolBox;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

public class SylelorLBS implements LocationListener{
	
    private LocationManager locationManager                        = null;  
    private Geocoder geocoder = null;  
    /**
     * Stays the network provider when neither provider is enabled.
     */
    private String provider                    = LocationManager.NETWORK_PROVIDER;
    private double latitude = 0, longitude = 0;
    
    public SylelorLBS(Context context) {
    	
        geocoder                                                    = new Geocoder(context, Locale.getDefault());  
        locationManager                                             = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
        if(locationManager != null)
		{
        	boolean isGPS = false, isNetwork = false;
        	// Each check is wrapped on its own, so a throw leaves only that flag false.
        	try{isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
        	try{isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}
            if (isGPS ||isNetwork)
            {
                // Network wins whenever it is enabled, even if GPS is also on.
                if (isNetwork){provider = LocationManager.NETWORK_PROVIDER;}
                else{provider = LocationManager.GPS_PROVIDER;}
                Location currentLocation                     = locationManager.getLastKnownLocation(provider);  
                // With no cached fix the coordinates stay 0 until an update arrives.
                if (currentLocation != null)
                	onLocationChanged(currentLocation);
            	}  
        	}
    	}  

    /**
     * Asks for updates at most every 10000 ms and only after a move of 10 metres or more.
     */
    public void onResume() {
        if (locationManager != null)
            locationManager.requestLocationUpdates(provider, 10000, 10, this);            
    	}  
    /**
     * Stops the updates started in onResume or getLocationServicesEnabled for this listener.
     */
    public  void onPause() {       
    	 if (locationManager != null)
    		 locationManager.removeUpdates(this);  
    	}  
    public boolean getLocationServicesEnabled()
    {
    	boolean ret_val = false;
    	if (locationManager != null)
        	{
            // Registers this listener again on each call, with the same 10000 ms and 10 metre
            // limits as onResume.
            locationManager.requestLocationUpdates(provider, 10000, 10, this);            
            Location currentLocation                     = locationManager.getLastKnownLocation(provider); 
            if (currentLocation != null)
        	   onLocationChanged(currentLocation);  
            // The result covers only the provider chosen in the constructor, not the other one.
            ret_val = locationManager.isProviderEnabled(provider);
        	}
    	return ret_val;
	}

	public double getLatitude()
	{
		return latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}

    /**
     * No-op callbacks required by LocationListener.
     */
    public void onProviderEnabled(String provider){}
    public void onProviderDisabled(String provider){}

    public void onLocationChanged(Location location) {  
                                
         // The coordinates are stored before the geocoder lookup, so a failure below leaves them
         // updated.
         latitude                                                   = location.getLatitude();  
         longitude                                                  = location.getLongitude();  
         try {
	         if(geocoder != null)
	         {
	             // Asks for at most one address; any exception from the lookup is caught and
	             // ignored.
	             List<Address> addresses                                = geocoder.getFromLocation(latitude, longitude, 1);  
	             if(addresses.size()>0){Address address = addresses.get(0);}
	         }
         	}
         catch(Exception ex)
         {	
         }
         
 		
    	}  
    
    public void onStatusChanged(String provider, int status, Bundle extras) {}  
}
