package com.teldelia.onlinetvapp

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.JobIntentService

class ServiceJob: JobIntentService() {

    private val JOB_ID = 1

    /**
     * Work is enqueued only when the startup preference is true (false when absent); an exception
     * is logged by its message and otherwise dropped.
     */
    fun enqueueWork(context: Context, work: Intent): Unit {

        val isStartupEnabled = OnlineTvApp.appPref.getBoolean("settings_web_server_startup", false)
        println("IS SERVER STARTUP -> $isStartupEnabled")
        Log.i("SERVER", "STARTUP -> $isStartupEnabled")

        Log.d("WebServer StartUP", isStartupEnabled.toString())

        if (isStartupEnabled) {
            try {
                enqueueWork(context, ServiceJob::class.java, JOB_ID, work)
            } catch (e: Exception) {
                e.message?.let { Log.e("ServiceJob", it) }
            }
        }

    }

    override fun onHandleWork(intent: Intent) {
        // We have received work to do.  The system or framework is already
        // holding a wake lock for us at this point, so we can just go.
        Log.i("WebServerJobService", "Executing work: $intent")

        // Unlike ServerActivity, this starts the server without first checking whether it already
        // runs.
        Intent(this, WebServerService::class.java).also {
            it.action = "START_SERVER"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(it)
            else
                startService(it)
        }
    }
}
