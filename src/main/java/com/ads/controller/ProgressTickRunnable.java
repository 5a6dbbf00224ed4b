package com.ads.controller;

/**
     * Called when we want to trigger a progress event. Subsequently queues up any following
     * events at X second intervals.
     */
    final class ProgressTickRunnable implements Runnable {

        private AdController controller;

        ProgressTickRunnable(AdController controller) {
            this.controller = controller;
        }

        /**
         * Same ticking as the audio variant but gated on adFinished and reporting to adListener; a
         * failure stops further ticks.
         */
        public final void run() {
            try {
                if (!controller.adFinished && !controller.progressStopped) {
                    AdLog.i("LBAdController", "onAdProgress triggered");
                    controller.adListener.onAdProgress();
                    controller.progressHandler.postDelayed(controller.progressRunnable, controller.progressInterval * 1000);
                }
            } catch (Exception e) {
                AdLog.e("LBAdController", "error when onAdProgress triggered");
                AdLog.printStackTrace("LBAdController", e);
            }
        }
    }
