// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * What the ads here share: answers are posted to the main looper, and a load succeeds when the
 * device reports a network, the same check the app makes itself.
 */
final class AdRequests {

    static final int NETWORK_ERROR_CODE = 1000;
    static final String NETWORK_ERROR_MESSAGE = "Network Error";

    private AdRequests() {
    }

    static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    static AdError networkError() {
        return new AdError(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
    }
}
