/*
 * Starts WebServerService with the START_SERVER action unless ServerStatus reports it running, and
 * in that case shows a toast instead; either way the activity closes at once without showing a
 * screen.
 */
package com.teldelia.onlinetvapp

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.teldelia.onlinetvapp.dummy.ServerStatus

class ServerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!ServerStatus.isServerRunnging) {
            Intent(this, WebServerService::class.java).also {
                it.action = "START_SERVER"
                // From API 26 the service is started as a foreground service; below that, plain
                // startService is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(it)
                else
                    startService(it)
            }
        }
        else Toast.makeText(this, getString(R.string.server_status_info), Toast.LENGTH_SHORT).show()

        finish()
    }

    override fun onResume() {
        super.onResume()
        println("Server RESUMED")
    }
}
