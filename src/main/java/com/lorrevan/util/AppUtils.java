/*
 * Checks whether Google Play services can be used and, when they can't, shows the platform's own
 * error dialog for that status. Each method queries the status afresh from the given activity.
 */
package com.lorrevan.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AppUtils {

	@SuppressWarnings("unused")
	private static final String TAG = AppUtils.class.getName();
	public static boolean isGooglePlayServiceAvailable(Activity activity) {
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// Any status other than SUCCESS counts as unavailable.
		return (resultCode == ConnectionResult.SUCCESS) ? true : false; 
	}
	 
	public static void showGooglePlayServiceIsUnavailableDialog(final Activity activity, final ButtonListener dismissButtonListener) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1);
        // Fires however the dialog closes, not only on a button press, and the boolean returned by
        // onClick is ignored.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                dismissButtonListener.onClick();
            }
        });

        dialog.show();
	}
	
	
	
	
}
