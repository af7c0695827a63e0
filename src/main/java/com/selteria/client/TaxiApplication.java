package com.selteria.client;

import android.content.Intent;

import co.fenvifen.android.utils.social.twitter.TwitterController;

import com.lorrevan.BaseApplication;
import com.lorrevan.backend.api.APICall;
import com.lorrevan.config.ResourcesProperties;
import com.lorrevan.config.backend.APIConstants;
import com.lorrevan.db.DBProperties;
import com.lorrevan.properties.PayPalProperties;
import com.lorrevan.service.PayPalDRTObtainerService;
import com.lorrevan.webservice.APIProperties;
import com.path.android.jobqueue.JobManager;
import com.selteria.client.util.tc.TCUtil;

import java.net.URI;

public class TaxiApplication extends BaseApplication {

    /**
     * The system property holding the backend's base address (scheme and host, e.g. http://127.0.0.1:8080).
     * When it is set, every backend address keeps its path and goes to that base instead of its default host.
     */
    public static final String BACKEND_URL_PROPERTY = "backend.url";

    /** The system property holding the base address of Twitter's API, when it is not Twitter's own. */
    public static final String TWITTER_URL_PROPERTY = "twitter.url";

    private static final String DEFAULT_API_URL = "https://taxi-backend.example/api/clients.php";
    private static final String DEFAULT_SPLASH_SCREEN_URL = "https://taxi-backend.example/img/splash.png";
    private static final int API_CONNECTION_TIMEOUT_MS = 5000;
    private static final String DATABASE_NAME = "taxi_client.db";

    private static TaxiApplication instance;

    private static boolean isTaxiRequestInProgress;

    private JobManager jobManager;

    public static TaxiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DBProperties.setDatabaseName(DATABASE_NAME);
        initDbHelper();

        initBackendAddresses();

        ResourcesProperties.setAppIcon(R.drawable.ic_launcher);
        ResourcesProperties.setAppName(getString(R.string.app_name));

        // Twitter's own address unless the setting points elsewhere, and the placeholder consumer
        TwitterController.getInstance().init(this, System.getProperty(TWITTER_URL_PROPERTY), null, null);
    }

    private void initBackendAddresses() {
        String apiUrl = onBackend(DEFAULT_API_URL);
        APIProperties.setAPIUrl(apiUrl);
        APIProperties.setAPIBackupUrl(apiUrl);
        APIProperties.setSplashScreenUrl(onBackend(DEFAULT_SPLASH_SCREEN_URL));
        APICall.init(apiUrl, apiUrl, API_CONNECTION_TIMEOUT_MS);

        APIProperties.PAYPAL_URL = onBackend(APIConstants.PAYPAL_URL);
        APIProperties.PAYPAL_URL_SUCCESS = onBackend(APIConstants.PAYPAL_URL_SUCCESS);
        APIProperties.PAYPAL_URL_CANCEL = onBackend(APIConstants.PAYPAL_URL_CANCEL);
        PayPalProperties.setPayPalUrl(APIProperties.PAYPAL_URL);
        PayPalProperties.setPayPalSuccessUrl(APIProperties.PAYPAL_URL_SUCCESS);
        PayPalProperties.setPayPalCancelUrl(APIProperties.PAYPAL_URL_CANCEL);
        PayPalProperties.setPayPalAppId(APIConstants.PAYPAL_APP_ID);
        PayPalProperties.setPayPalEnv(APIConstants.PAYPAL_ENVIRONMENT);
        startService(new Intent(this, PayPalDRTObtainerService.class)
                .putExtra(PayPalDRTObtainerService.PAYPAL_APP_ID_INTENT_KEY, PayPalProperties.getPayPalAppId())
                .putExtra(PayPalDRTObtainerService.PAYPAL_ENV_INTENT_KEY, PayPalProperties.getPayPalEnv()));
    }

    /**
     * @return the default address, or its path on the backend setting's base address when the setting is set.
     */
    private static String onBackend(String defaultUrl) {
        String backendUrl = System.getProperty(BACKEND_URL_PROPERTY);
        return backendUrl == null ? defaultUrl : backendUrl + URI.create(defaultUrl).getPath();
    }

    public static boolean isTaxiRequestInProgress() {
        return isTaxiRequestInProgress;
    }

    public static void setTaxiRequestInProgress(boolean isTaxiRequestInProgress) {
        TaxiApplication.isTaxiRequestInProgress = isTaxiRequestInProgress;
    }

    public static String getCurrencySymbol() {
        return TCUtil.getCurrencySign();
    }

    /**
     * @return the job manager running the background jobs (tweets), made on first use.
     */
    public JobManager getJobManager() {
        if (jobManager == null) {
            jobManager = new JobManager(this);
        }
        return jobManager;
    }
}
