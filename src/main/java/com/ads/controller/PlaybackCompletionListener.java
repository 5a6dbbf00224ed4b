/*
 * Runs when the audio ad finishes playing. It restores the music stream volume saved on the
 * controller, releases the media player if one exists, tells any audio listener the ad finished,
 * and closes the linear window.
 */
package com.ads.controller;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
     * OnCompletionListener to invoke event hooks at playback completion.
     */
    final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

        private AdController controller;

        PlaybackCompletionListener(AdController controller) {
            this.controller = controller;
        }

        public final void onCompletion(MediaPlayer mp) {
            // The volume is restored first, so it is put back even if a later step throws; the
            // flag keeps the change silent.
            controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, controller.savedVolume,
                                         AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            if (controller.mediaPlayer != null){
                controller.mediaPlayer.release();
                }
            if (controller.audioListener != null) {
                controller.audioListener.onAdFinished();
            }
            controller.finishLinearWindow(null);
        }
    }
