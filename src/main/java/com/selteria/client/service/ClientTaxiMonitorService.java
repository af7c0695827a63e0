/*
 * Keeps a background poll of the backend running for an open taxi request and passes each result
 * to the rest of the app as a broadcast limited to this package. Either the start intent or a
 * later broadcast to one of the two registered receivers picks the timer task that runs: a check
 * for an available taxi, or an update on a taxi already assigned. Only one task runs at a time,
 * and each switch cancels the old Timer and makes a new one. The service also tracks the device
 * location, and the update task reads the newest fix from it on the Timer's thread.
 */
package com.selteria.client.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;

import com.lorrevan.util.location.UserLocationProvider;
import com.selteria.client.TaxiApplication;
import com.selteria.client.service.task.CheckAvailableTaxiTask;
import com.selteria.client.service.task.UpdateTaxiTask;
import com.selteria.client.util.taxi.TaxiRequestUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ClientTaxiMonitorService extends Service
                                      implements  CheckAvailableTaxiTask.CheckAvailableTaxiTaskListener,
                                                  UpdateTaxiTask.UpdateTaxiTaskListener,
                                                  UserLocationProvider.LocationProviderListener
{
    private TimerTask currentTask;
    private Timer periodicalAPICallTimer;
    private UserLocationProvider locationProvider;
    /**
     * Volatile because onCreate and the location callback write it on the main thread, while
     * UpdateTaxiTask reads it on the Timer thread. It stays null until a recent enough fix is
     * known, and while it is null the update task skips its poll.
     */
    private volatile Location userLocation;

    /**
     * Receivers run on the main thread. Each broadcast replaces whatever task is running, so
     * sending the same action twice restarts polling with a fresh task whose first call is
     * immediate.
     */
    private BroadcastReceiver checkAvailableTaxiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchToCheckAvailableTaxiTask();
        }
    };

    private BroadcastReceiver taxiUpdateRequestBroadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchToUpdateTaxiTask();
        }
    };

    /**
     * Setting the package means only receivers in this app get the broadcast. This helper covers
     * actions that carry no extras.
     */
    private void announceTaxiUpdateBroadcast(String intentAction) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.setAction(intentAction);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    protected void announceCancelTaxiRequestAccepted() {
        announceTaxiUpdateBroadcast("com.selteria.client.ACTION_RESPONSE_TAXI_CANCEL_ACCEPTED");
    }

    protected void announceBackendServiceIsSearchingTaxi(String message) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.putExtra("message",message);
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_SERVICE_IS_SEARCHING_TAXI");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    protected void announceTaxiIsDelayed(String message) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.putExtra("message",message);
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_TAXI_DELAYED");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    protected void announceTaxiHasBeenFound(String driverTelNo) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.putExtra("taxiTelNo",driverTelNo);
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_TAXI_FOUND");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    /**
     * The location must be non-null, since both coordinates are read from it directly. They go out
     * as double extras, so receivers read them with getDoubleExtra.
     */
    protected void announceDeviceLocationUpdate(Location userLocation) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.putExtra("geoLat",userLocation.getLatitude());
        broadcastIntent.putExtra("geoLng",userLocation.getLongitude());
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_DEVICE_LOCATION");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    /**
     * A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so both
     * are made new on every switch. On the first switch currentTask is null, so only the empty
     * Timer made in onCreate is cancelled. Delay 0 and period 5000 ms give fixed-delay runs at
     * about 0 s, 5 s, 10 s and so on, each timed from the start of the previous run, so a slow
     * backend call pushes later runs back.
     */
    private void switchToTask(TimerTask newTask) {
        //clean up the former Timer Task if any
        if (currentTask!=null) {
           stopCurrentTask();
        } else {
           periodicalAPICallTimer.cancel();
        }
        //start a new timer task
        periodicalAPICallTimer=new Timer();
        periodicalAPICallTimer.schedule(newTask,0, 5*1000);
        //keep current task as newTask
        currentTask=newTask;
    }

    private void switchToUpdateTaxiTask() {
        // The same service is passed as listener here and as location source through setService.
        // setService has to come before switchToTask, because with a delay of 0 the Timer thread
        // may run the task and read its service at once.
        UpdateTaxiTask updateTaxiTask = new UpdateTaxiTask(TaxiApplication.getUserID(), this);
        updateTaxiTask.setService(this);
        switchToTask(updateTaxiTask);
    }

    private void switchToCheckAvailableTaxiTask() {
        CheckAvailableTaxiTask checkAvailableTaxiTask =new CheckAvailableTaxiTask(this);
        switchToTask(checkAvailableTaxiTask);
    }

    /**
     * Precondition: currentTask is non-null. purge drops the cancelled tasks from the Timer's
     * queue.
     */
    private void stopCurrentTask() {
        currentTask.cancel();
        periodicalAPICallTimer.cancel();
        periodicalAPICallTimer.purge();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Timer must exist before the receivers are registered, because a broadcast arriving
        // right away calls switchToTask, which cancels this Timer when no task is running yet.
        this.periodicalAPICallTimer =new Timer();
        initUserLocationProvider();
        registerCheckAvailableTaxiBroadcastReceiver();
        registerUpdateTaxiRequestBroadcastReceiver();
    }

    private void initUserLocationProvider(){
        TaxiRequestUtils.buildUserLocationProviderCriteria();
        locationProvider=new UserLocationProvider.Builder().setContextWrapper(this)
                .setMinDistanceBetweenUpdates(TaxiRequestUtils.MIN_DISTANCE_BETWEEN_LOCATION_UPDATES)
                .setMinTimeBetweenUpdates(TaxiRequestUtils.MIN_TIME_BETWEEN_LOCATION_UPDATES)
                .setLocationListener(this) // this service itself is subscribed location change

                .build();
        // Tracking starts before the last known location is read, so later updates overwrite this
        // first, possibly older, value.
        locationProvider.startTrackingLocation();

        //get an instant user location (which may lag behind current location to decide the client's position initially)
        userLocation=locationProvider.getLastUserLocation(TaxiRequestUtils.MAX_TIME_FROM_LAST_KNOWN_LOCATION); // accept client location no older than 5 minutes
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //handle the service start command
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system may restart the service with a null intent.
        // hasActionToUpdateTaxi returns false for null, so a restarted service falls back to
        // checking for an available taxi. Every start command replaces the running task.
        if (this.hasActionToUpdateTaxi(intent)) { //has query update taxi status, start the update taxi task
            switchToUpdateTaxiTask();
        } else { // requesting check any Taxi available
            switchToCheckAvailableTaxiTask();
        }
        // Asks the system to recreate the service if it is killed. onCreate then runs again and
        // sets up a new Timer, location provider and receivers.
        return START_STICKY;
    }

    private boolean hasActionToUpdateTaxi(Intent startCommandIntent) {
        // True only for a non-null intent whose action equals the update action. A null intent, a
        // null action or any other action all lead to the check task.
        return startCommandIntent!=null
                && startCommandIntent.getAction()!=null
                && startCommandIntent.getAction().equals("com.selteria.client.START_UPDATING_TAXI");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard matters because stopCurrentTask dereferences currentTask, which is still null
        // if no start command or broadcast ever arrived.
        if (currentTask!=null) {
            this.stopCurrentTask();
        }

        locationProvider.stopTrackingLocation();

        // Both receivers are registered once in onCreate, so each unregister here matches exactly
        // one register.
        unregisterReceiver(checkAvailableTaxiBroadcastReceiver);
        unregisterReceiver(taxiUpdateRequestBroadcastReceiver);
    }

    /**
     * Called by UpdateTaxiTask on the Timer thread; the volatile field makes the latest fix
     * visible there.
     */
    public Location getUserLocation() {
        return userLocation;
    }

    private void registerCheckAvailableTaxiBroadcastReceiver() {
        //register broadcast receiver
        IntentFilter checkTaxiAvailabilityFromClientIntentFilter=new IntentFilter();
        checkTaxiAvailabilityFromClientIntentFilter.addAction("com.selteria.client.ACTION_REQUEST_CHECK_AVAILABLE_TAXI");
        registerReceiver(checkAvailableTaxiBroadcastReceiver, checkTaxiAvailabilityFromClientIntentFilter);
    }

    private void registerUpdateTaxiRequestBroadcastReceiver() {
        IntentFilter updateTaxiFromClientIntentFilter=new IntentFilter();
        updateTaxiFromClientIntentFilter.addAction("com.selteria.client.ACTION_REQUEST_UPDATE_TAXI");
        registerReceiver(taxiUpdateRequestBroadcastReceiver, updateTaxiFromClientIntentFilter);
    }

    @Override
    public void onBackendServiceStillSearchingForTaxi(String message) {
        this.announceBackendServiceIsSearchingTaxi(message);
    }

    @Override
    public void onTaxiIsDelayed(String message) {
        this.announceTaxiIsDelayed(message);
    }

    @Override
    public void onTaxiHasBeenFound(String driverPhoneNo) {
        this.announceTaxiHasBeenFound(driverPhoneNo);

    }

    /**
     * The taxi coordinates go out as float extras, so receivers must read them with getFloatExtra.
     * The device location broadcast uses doubles instead.
     */
    @Override
    public void onTaxiIsDrivingToClient(float taxiGeoLat, float taxiGeoLng,String info) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.putExtra("taxiGeoLat",taxiGeoLat);
        broadcastIntent.putExtra("taxiGeoLng",taxiGeoLng);
        broadcastIntent.putExtra("info",info);
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_TAXI_IS_DRIVING_TO_CLIENT");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaxiHasArrived(float taxiGeoLat, float taxiGeoLng, String info) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.putExtra("taxiGeoLat",taxiGeoLat);
        broadcastIntent.putExtra("taxiGeoLng",taxiGeoLng);
        broadcastIntent.putExtra("info", info);
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_TAXI_HAS_ARRIVED");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onClientPickedUp() {
        Intent broadcastIntent=new Intent();
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_CLIENT_PICKED_UP");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onClientNoShow(String message) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_CLIENT_NO_SHOW");
        broadcastIntent.putExtra("message", message);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    /**
     * Carries both a message and a telephone extra; either may be null if the backend response has
     * none.
     */
    @Override
    public void onNoTaxiAvailable(String message, String telephone) {
        Intent broadcastIntent=new Intent();
        broadcastIntent.putExtra("message",message);
        broadcastIntent.putExtra("telephone", telephone);
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_NO_TAXI_AVAILABLE");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onNoRequest() {
        Intent broadcastIntent=new Intent();
        broadcastIntent.setAction("com.selteria.client.ACTION_RESPONSE_NO_REQUEST");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    /**
     * Device Location Listener
     * @param location the latest device location
     */
    @Override
    public void onLocationUpdate(Location location) {
        //remember the user location (as fresh as possible)
        userLocation=location;
    }

    /**
     * Nothing happens here, so userLocation keeps its last value and the update task keeps sending
     * the last known position.
     */
    @Override
    public void onLocationOutOfService() {
    }
}
