package com.ads.controller;

import android.view.View;

/**
 * ClickListener to wrap the ad open click event.
 */
final class AdClickListener implements View.OnClickListener {

        private AdController controller;

        AdClickListener(AdController controller) {
            this.controller = controller;
        }

        /**
         * Every click is forwarded to the controller's click-through; no state is kept here, so
         * the same listener can serve several views.
         */
        public final void onClick(View v) {
            controller.openClickThrough();
        }
    }
