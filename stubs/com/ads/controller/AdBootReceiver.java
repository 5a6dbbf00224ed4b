/*
 * Stand-in for the ad SDK's boot receiver: it takes the section id that the app puts on the
 * broadcast and logs it; no notification ad is scheduled.
 */
package com.ads.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdLog.i("AdBootReceiver", intent.getAction() + " for section " + intent.getStringExtra("sectionid"));
    }
}
