/*
 * Listens for the system's audio-becoming-noisy broadcast and turns it into a pause request sent
 * to AudioService.
 */
package com.ixlerel.dev648196.app908598;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AudioIntentReceiver
extends BroadcastReceiver {
    public AudioIntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unplugged headphones pause playback instead of playing on through the speaker.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // The intent names AudioService explicitly, so only that service receives
            // ACTION_PAUSE.
            context.startService(new Intent(AudioService.ACTION_PAUSE, null, context, AudioService.class));
        }
    }
}
