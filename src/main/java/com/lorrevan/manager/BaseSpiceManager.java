package com.lorrevan.manager;

import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

import roboguice.util.temp.Ln;

/**
 * SpiceManager whose constructor also turns roboguice logging down to errors for the whole
 * process.
 */
public class BaseSpiceManager extends SpiceManager {

	public BaseSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
		super(spiceServiceClass);

		// limits logging of roboguice used in robospice to errors only
		Ln.getConfig().setLoggingLevel(Log.ERROR);
	}
}
