package com.ads.controller;

import android.view.animation.Animation;

/**
 * Runs the close animation, then hides the ad.
 */
final class CloseAnimRunnable implements Runnable {

        final AdController controller;

        CloseAnimRunnable(AdController controller) {
            this.controller = controller;
        }

        public final void run() {
            Animation anim = null;
            // Any failure reading the close effect or building the animation leaves anim null, so
            // the ad still closes, just without animation.
            try {
                String animationType =
                        controller.adData.getString("windowcloseeffect");
                anim = controller.getDisplayAnimation(animationType, true);
            } catch (Exception e) {
            }
            if (anim != null) {
                anim.setAnimationListener(new CloseAnimListener(this));
                // Like the listener at its end, it animates the layout when one was built, else
                // the bare ad view.
                (controller.adLayout != null ? controller.adLayout : controller.adView).startAnimation(anim);
            } else {
                // Prefer the layout when one was built; otherwise the bare ad view is finished
                // instead.
                if (controller.adLayout != null) {
                    controller.finishCloseAnimation(controller.adLayout);
                } else {
                    controller.finishCloseAnimation(controller.adView);
                }
            }
        }
    }
