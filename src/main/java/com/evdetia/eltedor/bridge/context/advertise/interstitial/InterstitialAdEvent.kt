/*
 * Lists the interstitial advertise events, from loading through to close.
 */
package com.evdetia.eltedor.bridge.context.advertise.interstitial

enum class InterstitialAdEvent {
    LOADING,
    LOADED,
    FAILED,
    SHOW,
    CLICK,
    CLOSE,
}
