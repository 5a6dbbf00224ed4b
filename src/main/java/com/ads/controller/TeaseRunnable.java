/*
 * Runs once the tease delay has passed and starts the controller's full ad load.
 */
package com.ads.controller;

final class TeaseRunnable implements Runnable {

        private AdController controller;

        TeaseRunnable(AdController controller) {
            this.controller = controller;
        }

        public final void run() {
            AdLog.i("LBAdController", "Tease Time passed - loading Ad");
            controller.loadAd();
        }
    }
