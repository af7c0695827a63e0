/*
 * Supplies the library splash base class with this app's layout, default image and image view id,
 * and when the base class calls loadApplication it opens registration and closes the splash.
 */
package com.selteria.client.activity;

import android.content.Intent;

import com.selteria.client.R;

/**
 * Initial activity of the application.
 */
public class SplashScreenActivity extends com.lorrevan.activity.SplashScreenActivity {
    protected static final String TAG = SplashScreenActivity.class.getName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getDefaultSplashScreenResource() {
        return R.drawable.img_default_splash_screen;
    }

    @Override
    protected int getSplashScreenViewId() {
        return R.id.img_splash_screen;
    }

    @Override
    protected void loadApplication() {
        // Registration is always next; that screen forwards to activation itself when the user is
        // already registered.
        Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
