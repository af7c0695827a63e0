package com.lorrevan.manager.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorrevan.backend.api.APICall;
import com.lorrevan.backend.api.BaseGCMAPI;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class GCMRegistrationManager {

	/**
	 * Records whether the backend accepted the current registration ID; false means it has to be
	 * sent again.
	 */
	private static final String SP_KEY_DEVICE_REG_ID_KNOWN_TO_BACKEND =
			"isDeviceRegKnownToBackend";
	
	private Context context;
	private SharedPreferences sharedPreferences;
	private String userID;
	
	public GCMRegistrationManager(Context context, String userID) {
		this.context = context;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.userID = userID;
	}
	
	public boolean isDeviceRegistered() {
		// To check if the device is already registered for GCM
		String regId = getDevRegId();
		// if the device registration id is absent, then device is not registered
		if (regId == null || regId.equals(""))
			return false;
		else 
			return true;
	}
	
	/**
	 * The checks run first, so an unsupported device or an incomplete manifest throws before
	 * registration starts.
	 */
	public void register(String senderID) {		
		// Check device for GCM compatibility
		GCMRegistrar.checkDevice(context);
		// Check the manifest for required permissions
		GCMRegistrar.checkManifest(context);
		// Start the GCM registration service
		GCMRegistrar.register(context, senderID);
	}
	
	public boolean isDevRegIdKnownToBackendService() {
		return sharedPreferences.getBoolean(SP_KEY_DEVICE_REG_ID_KNOWN_TO_BACKEND, false);
	}
	
	/**
	 * Waits for the backend response. Any failure, including an exception, stores false, so the
	 * flag never claims a registration the backend did not confirm.
	 */
	public void informBackendServiceAboutDevRegId() {
		try {
			// create the request object
			JSONObject requestObj = BaseGCMAPI.createDeviceRegistrationRequest(userID, getDevRegId());
			
			// send the request to the backend			
			JSONObject responseObj = APICall.sendJSONByPOST(requestObj);
			
			// handle response in case of success or failure
			if (APICall.isSuccess(responseObj))
				sharedPreferences.edit().putBoolean(SP_KEY_DEVICE_REG_ID_KNOWN_TO_BACKEND, true).commit();
			else {
				sharedPreferences.edit().putBoolean(SP_KEY_DEVICE_REG_ID_KNOWN_TO_BACKEND, false).commit();
			}
		} catch (Exception e) {
			sharedPreferences.edit().putBoolean(SP_KEY_DEVICE_REG_ID_KNOWN_TO_BACKEND, false).commit();
		}		
	}
	
	/**
	 * The checks run on every call and can throw. An empty ID means the device is not registered
	 * yet.
	 */
	public String getDevRegId() {
		// Check device for GCM compatibility
		GCMRegistrar.checkDevice(context);
		// Check the manifest for required permissions
		GCMRegistrar.checkManifest(context);
		return GCMRegistrar.getRegistrationId(context);		
	}
}
