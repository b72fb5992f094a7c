package com.evdetia.eltedor.platform

/**
 * The platforms an application can be built for; the manifest's "platform" meta-data names one.
 */
enum class PlatformType {
    /**
     * Unknown comes first, so its ordinal is 0.
     */
    Unknown,
    ApkBlank,
}
