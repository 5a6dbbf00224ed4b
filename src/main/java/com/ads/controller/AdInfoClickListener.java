/*
 * Closes the ad on each click of the attached view, forwarding straight to the controller's
 * closeAd method.
 */
package com.ads.controller;

import android.view.View;

final class AdInfoClickListener implements View.OnClickListener {

        private AdController controller;

        AdInfoClickListener(AdController controller) {
            this.controller = controller;
        }

        public final void onClick(View v) {
            controller.closeAd();
        }
    }
