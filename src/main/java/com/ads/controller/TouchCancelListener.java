package com.ads.controller;

import android.view.MotionEvent;
import android.view.View;

/**
     * Turns every touch event on the view into a cancel event.
     */
    final class TouchCancelListener implements View.OnTouchListener {

        TouchCancelListener(AdController controller) {
        }

        /**
         * Rewriting the action to cancel and returning false lets the view see only cancelled
         * touches, so presses never complete.
         */
        public final boolean onTouch(View v, MotionEvent event) {
            // Change the event to cancel
            event.setAction(MotionEvent.ACTION_CANCEL);
            return false;
        }
    }
