/*
 * Loads the user id saved under the "userID" key in default shared preferences into a static field
 * when the application starts. The rest of the app reads and overwrites it through static
 * accessors. Subclasses can call initDbHelper to set up the database helper; onCreate does not
 * call it.
 */
package com.lorrevan;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.lorrevan.db.DatabaseHelper;

public abstract class BaseApplication extends Application{

    public static final String APP_PACKAGE = "com.lorrevan.jerseyclientbase";

    protected static String userId;

    public static boolean hasUserID() {
        // An empty string counts as no user id, the same as null.
        return userId != null && !userId.equals("");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initUserId();
    }

    protected void initDbHelper() {
        DatabaseHelper.init(getApplicationContext());
    }

    private void initUserId() {
        userId = getSavedUserId(getApplicationContext());
    }

    public static String getUserID() {
        return userId;
    }

    /**
     * Changes only the in-memory field; the saved preference keeps its old value.
     */
    public static void setUserId(String userId) {
        BaseApplication.userId = userId;
    }

    public static String getSavedUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", null);
    }
}
