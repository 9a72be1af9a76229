package com.teldelia.onlinetvapp

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

//Check if application is running on a TV device
fun Context.isDirectToTV(): Boolean {
    // Before Lollipop this always returns false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    } else {
        false
    }
}

/**
 * Shows a short toast unless a length is given.
 */
fun Context.toast(message: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, length).show()
}
