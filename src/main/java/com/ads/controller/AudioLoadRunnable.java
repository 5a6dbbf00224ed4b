/*
 * Marks the controller's section as an audio-track section in the private "Preference" store, then
 * starts the audio ad load. The flag is written with commit, which blocks until it is stored, so
 * it is saved before loadAudioAd runs.
 */
package com.ads.controller;

import android.content.Context;
import android.content.SharedPreferences;

final class AudioLoadRunnable implements Runnable {

        private AdController controller;

        AudioLoadRunnable(AdController controller) {
            this.controller = controller;
        }

        public final void run() {
            SharedPreferences prefs = controller.context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("SD_IS_AUDIOTRACK_" + controller.sectionId, true);
            editor.commit();
            controller.loadAudioAd();
        }
    }
