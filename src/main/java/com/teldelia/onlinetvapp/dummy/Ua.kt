/*
 * Builds a hand-assembled JSON identification string for the Android client. It combines fixed app
 * identity values with the device's SDK level, product and model, and its secure device ID. Each
 * getter catches exceptions and falls back to a fixed placeholder. getUa itself falls back to a
 * shorter JSON holding only platform and app if building the full string throws.
 */
package com.teldelia.onlinetvapp.dummy

import android.content.Context
import android.provider.Settings

object Ua {

    val versionName: String
        get() = "3.3.3"
    private val versionCode: Int
        get() = 256


    private val packageName: String
        get() = "com.infolink.limeiptv"


    private val buildVersion: Int
        get() {
            var version = 0
            try {
                version = android.os.Build.VERSION.SDK_INT
            } catch (e: Exception) {

            }

            return version
        }


    private val deviceName: String
        get() {
            try {
                return android.os.Build.PRODUCT + "+" + android.os.Build.MODEL
            } catch (e: Exception) {

            }

            return "undefinded"
        }


    /**
     * Reads the ANDROID_ID secure setting through the context's content resolver, returning the
     * placeholder only if that lookup throws.
     */
    private fun getDeviceId(context: Context): String {
        try {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        } catch (e: Exception) {
        }

        return "device_id_null"
    }


    fun getUa(context: Context): String {
        try {

            // version_code and sdk are written as quoted JSON strings, for example "256", not as
            // numbers.
            return "{\"platform\":\"android\",\"app\":\"" + packageName + "\",\"version_name\":\"" + versionName + "\",\"version_code\":\"" + versionCode +
                    "\",\"sdk\":\"" + buildVersion + "\",\"name\":\"" + deviceName + "\",\"device_id\":\"" + getDeviceId(context) + "\"}"

        } catch (e: Exception) {
            return "{\"platform\":\"android\",\"app\":\"" + packageName + "\"}"
        }

    }


}
