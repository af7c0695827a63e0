package com.lorrevan.manager.home;

import android.content.Context;
import android.content.Intent;

import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.model.poi.POIBusiness;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages activity intents
 */
public class ActivityIntentManager {

	public static final String ACTION_OPEN_POI_NEWS = "com.lorrevan.jerseyclientbase.ACTION_OPEN_POI_NEWS";
	public static final String ACTION_OPEN_BUSINESS_DETAILS = "com.lorrevan.jerseyclientbase.ACTION_OPEN_BUSINESS_DETAILS";

	public static final String SCHEMA_SUBSCRIPTION = "subscribe";

	private Context context;
	private Intent intent;

	public ActivityIntentManager(Context context) {
		this.context = context;
	}

	/**
	 * True only when the action equals ACTION_OPEN_BUSINESS_DETAILS. The null guard runs first, so
	 * equals is never called on a missing action.
	 */
	public boolean hasActionToShowBusiness() {
		return isIntentActionNotNull()
				&& intent.getAction().equals(
						ACTION_OPEN_BUSINESS_DETAILS);
	}

	public boolean hasActionToShowBusinessNews() {
		return isIntentActionNotNull()
				&& intent.
						getAction().equals(ACTION_OPEN_POI_NEWS);
	}

	private boolean isIntentActionNotNull() {
		return intent != null && intent.getAction() != null;
	}

	public boolean hasActionToShowAndSubscribeBusiness() {
		boolean hasAction = false;
		String action = intent.getDataString();
		if (action != null) {
			String[] urlSchemeActionValues = getUrlSchemeActionValues(action);
			if (urlSchemeActionValues[0] != null && urlSchemeActionValues[1] != null && urlSchemeActionValues[1].equals(SCHEMA_SUBSCRIPTION)) {
				hasAction = true;
			}
		}
		return hasAction;
	}

	public POIBusiness getBusiness() {
		POIBusiness business = null;
		if(intent != null && intent.hasExtra("business")){
			business = (POIBusiness) intent.getSerializableExtra("business");
		}
		else if (intent != null && intent.getDataString() != null) {
			String[] urlSchemeActionValues = getUrlSchemeActionValues(intent.getDataString());
			if (urlSchemeActionValues[1] != null && urlSchemeActionValues[2] != null && urlSchemeActionValues[1].equals(SCHEMA_SUBSCRIPTION)) {
				try {
					int businessID = Integer.parseInt(urlSchemeActionValues[2]);
					business = DatabaseHelper.getInstance().getPOIBusinessDeepDataById(businessID);
				} catch (NumberFormatException e) {
					// not a business id: no business
				}
			}
		}
		return business;
	}

	// splits "scheme://action/value" into its three parts; all null when the data doesn't match
	private String[] getUrlSchemeActionValues(String action) {
		String[] actionValues = new String[3];
		Pattern pattern = Pattern.compile("([a-z]+)://([a-z]+)/(.+)");
		Matcher matcher = pattern.matcher(action);
		if (matcher.matches()) {
			actionValues[0] = matcher.group(1);
			actionValues[1] = matcher.group(2);
			actionValues[2] = matcher.group(3);
		}
		return actionValues;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
