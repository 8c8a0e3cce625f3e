// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

/**
 * Callbacks of a native ad. This stand-in has no media to download, so onMediaDownloaded is
 * never called.
 */
public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
