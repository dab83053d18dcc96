package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's interstitial ad, which is not served here. UserInstalled11 only
 * declares a field of this type, so the class has no members.
 */
public class InterstitialAd {
}
