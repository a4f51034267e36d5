/*
 * Holds the banner and interstitial ad unit ID strings as static fields.
 */
package com.galrafen.watermark;

public class Utility {

    static String BannerAd_key="YOUR_BANNER_AD_UNIT_ID";

    static String InterstitialAd_key = "YOUR_INTERSTITIAL_AD_UNIT_ID";

}
