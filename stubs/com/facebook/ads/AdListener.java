// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

/**
 * Callbacks of an ad; all of them come on the main thread.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
