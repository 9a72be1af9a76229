package com.teldelia.onlinetvapp.access

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * The device id the API knows this installation by: ANDROID_ID, or a random id kept in
 * registerPref where the platform gives none.
 */
class DeviceIdentification(private val context: Context) {
    fun getDeviceId(): String? {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.let { return it }
        val pref = context.getSharedPreferences("registerPref", Context.MODE_PRIVATE)
        return pref.getString("deviceId", null) ?: UUID.randomUUID().toString().also {
            pref.edit().putString("deviceId", it).apply()
        }
    }
}
