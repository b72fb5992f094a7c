package com.evdetia.eltedor.bridge.context.advertise

/**
 * The advertise kinds; an advertise invoke name starts with one, e.g. "Video.watchVideo".
 */
enum class AdvertiseType {
    /**
     * Names are matched against the invoke prefix, so renaming one breaks pages.
     */
    Video,
    Interstitial,
    Banner,
    MRec,
}
