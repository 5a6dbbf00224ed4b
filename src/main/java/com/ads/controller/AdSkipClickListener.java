/*
 * Closes the ad on each click of the attached view, forwarding straight to the controller's
 * closeAd method.
 */
package com.ads.controller;

import android.view.View;

final class AdSkipClickListener implements View.OnClickListener {

        private AdController controller;

        AdSkipClickListener(AdController controller) {
            this.controller = controller;
        }

        public final void onClick(View v) {
            controller.closeAd();
        }
    }
