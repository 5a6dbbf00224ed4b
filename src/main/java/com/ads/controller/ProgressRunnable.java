/*
 * Fires one audio progress event and schedules the next, forming a repeating tick until the audio
 * finishes or progress is stopped.
 */
package com.ads.controller;

final class ProgressRunnable implements Runnable {

        private AdController controller;

        ProgressRunnable(AdController controller) {
            this.controller = controller;
        }

        public final void run() {
            try {
                if (!controller.audioFinished && !controller.progressStopped) {
                    AdLog.i("LBAdController", "onAdProgress triggered");
                    controller.audioListener.onAdProgress();
                    // The interval is in seconds and is scaled to milliseconds, so an interval of
                    // 5 queues the next tick 5000 ms later.
                    controller.progressHandler.postDelayed(controller.progressRunnable, controller.progressInterval * 1000);
                }
            } catch (Exception e) {
                AdLog.e("LBAdController", "error when onAdProgress triggered");
                AdLog.printStackTrace("LBAdController", e);
            }
        }
    }
