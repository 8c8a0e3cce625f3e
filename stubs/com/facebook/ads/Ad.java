// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

/**
 * An ad object, passed back to the listener callbacks.
 */
public interface Ad {
}
