/*
 * Opens the ad's link click-through on each click by forwarding the event to the controller's
 * openLinkClickThrough.
 */
package com.ads.controller;

import android.view.View;

final class AdLinkClickListener implements View.OnClickListener {

        private AdController controller;

        AdLinkClickListener(AdController controller) {
            this.controller = controller;
        }

        public final void onClick(View v) {
            controller.openLinkClickThrough();
        }
    }
