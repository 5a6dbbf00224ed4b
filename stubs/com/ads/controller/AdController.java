/*
 * Stand-in for the ad SDK's controller, which the project does not hold. An ad service is not
 * rebuilt: this serves no ad and opens no connection. It holds just the members that the app and
 * the package com.ads.controller call, and each load only writes a line to the log.
 */
package com.ads.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import org.json.JSONObject;

public class AdController {

    Context context;
    String sectionId;
    boolean cacheEnabled = false;
    AdListener adListener = null;
    AudioAdListener audioListener = null;
    JSONObject adData = new JSONObject();
    View adLayout = null;
    View adView = null;
    AudioManager audioManager = null;
    int savedVolume = 0;
    MediaPlayer mediaPlayer = null;
    Handler progressHandler = null;
    Runnable progressRunnable = null;
    int progressInterval = 0;
    boolean audioFinished = true;
    boolean adFinished = true;
    boolean progressStopped = true;

    public AdController(Context context, String sectionId) {
        this.context = context;
        this.sectionId = sectionId;
    }

    public void loadAd() {
        AdLog.i("LBAdController", "stand-in: no ad for section " + sectionId);
    }

    public void loadAudioAd() {
        AdLog.i("LBAdController", "stand-in: no audio ad for section " + sectionId);
    }

    public void loadReEngagement() {
        AdLog.i("LBAdController", "stand-in: no re-engagement for section " + sectionId);
    }

    public void destroyAd() {
        closeAd();
    }

    void setLoading(boolean loading) {
    }

    void cacheAsset(boolean cache) {
    }

    void reportImpression(boolean impression) {
    }

    void openClickThrough() {
    }

    void openLinkClickThrough() {
    }

    void closeAd() {
        progressStopped = true;
    }

    Animation getDisplayAnimation(String type, boolean closing) {
        return null;
    }

    void finishCloseAnimation(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    void finishLinearWindow(View view) {
        finishCloseAnimation(view);
    }
}
