/*
 * Stand-in for the ad SDK's listener type of AdController.audioListener.
 */
package com.ads.controller;

public interface AudioAdListener {

    void onAdFinished();

    void onAdProgress();
}
