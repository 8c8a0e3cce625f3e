// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

/**
 * Why a load failed: a code and a message.
 */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
