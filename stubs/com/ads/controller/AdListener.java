/*
 * Stand-in for the ad SDK's listener type of AdController.adListener.
 */
package com.ads.controller;

public interface AdListener {

    void onAdCached();

    void onAdLoaded();

    void onAdProgress();
}
