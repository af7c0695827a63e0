/*
 * Plays the taxi-arrived sound for as long as this service is alive. onCreate prepares a sound
 * task with this service as its context and the current time, then a Timer runs it every second
 * until onDestroy cancels both.
 */
package com.selteria.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selteria.client.fragment.taxirequest.task.TaxiArrivedSoundTask;

import java.util.Timer;

public class TaxiArrivedAlarmService extends Service {
    private TaxiArrivedSoundTask soundTask;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //create a taxi arrived sound task and run
        soundTask=new TaxiArrivedSoundTask();
        soundTask.setContext(this);
        soundTask.setSoundTimeLength(System.currentTimeMillis());//set the sound length as of now
        soundTask.init();
        timer=new Timer();
        // The first run comes after 5 ms and then once every 1000 ms. init is called before this
        // line because the Timer thread may run the task almost at once.
        timer.schedule(soundTask,5,1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundTask.cancel();
        timer.cancel();
    }
}
