package com.evdetia.eltedor.utils

import android.provider.Settings
import app.core.ElteDorApplication

/**
 * Every call reads through ElteDorApplication.Instance, which must already be set.
 */
object DeviceUtils {
    /**
     * The device's ANDROID_ID, empty when the system has none.
     */
    fun getDeviceId(): String =
        Settings.Secure.getString(ElteDorApplication.Instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
