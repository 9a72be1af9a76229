package com.teldelia.onlinetvapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands the boot to ServiceJob, which starts the web server when start on boot is on.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) ServiceJob().enqueueWork(context, intent)
    }
}
