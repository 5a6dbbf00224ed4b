/*
 * Finishes an ad load in one of two ways, depending on the controller's cacheEnabled flag. With
 * caching on, it records when the section was cached, caches the asset and tells any listener
 * onAdCached. With caching off, it tells any listener onAdLoaded, clears the loading state, then
 * loads the ad and reports an impression.
 */
package com.ads.controller;

import android.content.Context;
import android.content.SharedPreferences;

final class CacheRunnable implements Runnable {

        private AdController controller;

        CacheRunnable(AdController controller) {
            this.controller = controller;
        }

        public final void run() {
            if (controller.cacheEnabled) { // check if caching is enabled or not
                SharedPreferences prefs = controller.context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The key carries the section id, so each section keeps its own cache time in
                // milliseconds since the epoch.
                editor.putLong("SD_CACHE_TIME_" + controller.sectionId, System.currentTimeMillis());
                editor.commit();

                controller.cacheAsset(true);
                if (controller.adListener != null) { // check if custom listener exists
                    controller.adListener.onAdCached();
                }
            } else {
                if (!controller.cacheEnabled && controller.adListener != null) { // check if custom listener exists
                    AdLog.i("LBAdController", "trigger onAdLoaded");
                    controller.adListener.onAdLoaded();
                }
                // Loading is cleared before loadAd is called, so that call does not see a load
                // still in progress.
                controller.setLoading(false);
                controller.loadAd();
                controller.reportImpression(false);
            }
        }
    }
