/*
 * Completes the ad's close once its close animation ends, handing the animated view back to the
 * controller.
 */
package com.ads.controller;

import android.view.animation.Animation;

final class CloseAnimListener implements Animation.AnimationListener {

            private CloseAnimRunnable owner;

            CloseAnimListener(CloseAnimRunnable runnable) {
                owner = runnable;
            }

            public final void onAnimationEnd(Animation animation) {
            	// Prefers the built layout and falls back to the bare ad view, so the view
            	// finished is the one that was animated.
            	if(owner.controller.adLayout !=null)  {  
            	owner.controller.finishCloseAnimation(owner.controller.adLayout);
                }  else {
                owner.controller.finishCloseAnimation(owner.controller.adView);
                }
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
            }
        }
