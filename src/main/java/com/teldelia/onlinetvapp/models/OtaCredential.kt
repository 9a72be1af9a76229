/*
 * Groups devId, pkgName and the integers sdk and versionCode into one immutable value.
 */
package com.teldelia.onlinetvapp.models

data class OtaCredential(
    val devId: String,
    val pkgName: String,
    val sdk: Int,
    val versionCode: Int
)
