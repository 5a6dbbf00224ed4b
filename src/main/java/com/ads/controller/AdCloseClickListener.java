/*
 * Closes the ad when the attached view is clicked, by forwarding each click to the controller's
 * closeAd method.
 */
package com.ads.controller;

import android.view.View;

/**
 * Close ad click listener.
 */
final class AdCloseClickListener implements View.OnClickListener {

        private AdController controller;

        AdCloseClickListener(AdController controller) {
            this.controller = controller;
        }

        public final void onClick(View v) {
            controller.closeAd();
        }
    }
