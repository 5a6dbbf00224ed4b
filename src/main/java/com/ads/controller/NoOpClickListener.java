/*
 * Click listener that swallows clicks; the controller argument is accepted but not kept.
 */
package com.ads.controller;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

        NoOpClickListener(AdController controller) {
        }

        public final void onClick(View v) {
        	//Do nothing
        }
    }
