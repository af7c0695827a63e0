package com.selteria.client.fragment.taxirequest.task;

import android.content.Context;
import android.media.MediaPlayer;

import com.selteria.client.R;

import java.util.TimerTask;

/**
 * Rings the "taxi arrived" ping again and again, each time the former ping has sounded its whole length.
 */
public class TaxiArrivedSoundTask extends TimerTask {

    private Context context;
    private MediaPlayer mediaPlayer;

    /**
     * Time up to which the sound has been played (ms); the ping starts again once it is reached.
     */
    private long soundTimeLength;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSoundTimeLength(long soundTimeLength) {
        this.soundTimeLength = soundTimeLength;
    }

    public void init() {
        mediaPlayer = MediaPlayer.create(context, R.raw.taxi_arrived_ping);
    }

    @Override
    public synchronized void run() {
        long now = System.currentTimeMillis();
        if (now >= soundTimeLength) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            soundTimeLength = now + mediaPlayer.getDuration();
        }
    }

    @Override
    public synchronized boolean cancel() {
        boolean cancelled = super.cancel();
        mediaPlayer.release();
        return cancelled;
    }
}
