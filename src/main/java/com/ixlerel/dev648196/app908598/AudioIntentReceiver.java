package com.ixlerel.dev648196.app908598;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioIntentReceiver
extends BroadcastReceiver {
    /**
     * Public no-argument constructor lets the system create this receiver.
     */
    public AudioIntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
