/*
 * Runs an embedded Netty HTTP server inside an Android foreground service. onCreate posts an
 * ongoing notification that shows the device address and port, with a Stop action that sends
 * STOP_SERVER back to this same service. onStartCommand handles START_SERVER by creating and
 * starting the server once and setting the shared ServerStatus flag, and handles STOP_SERVER by
 * clearing that flag and calling stopSelf. onDestroy then shuts the server down, removes the
 * notification and cancels this scope's coroutines.
 */
package com.teldelia.onlinetvapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.teldelia.onlinetvapp.dummy.ServerStatus
import com.teldelia.onlinetvapp.models.ChannelFromServer
import com.teldelia.onlinetvapp.webserver.NettyHttpServer

import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class WebServerService() : Service(), CoroutineScope, KodeinAware {

    /**
     * Intent actions that onStartCommand understands; the notification's Stop button sends
     * STOP_SERVER, so pressing it reaches the STOP branch below.
     */
    private val STOP_SERVER = "STOP_SERVER"
    private val START_SERVER = "START_SERVER"

    /**
     * The context is resolved from the Kodein container under the tag "AppContext" when it is
     * first used, which is when START_SERVER builds the server.
     */
    override val kodein: Kodein by closestKodein()
    private val context: Context by instance("AppContext")

    /**
     * The getter reads job only when it is called, so declaring job on a later line is fine; with
     * a SupervisorJob, one failing child coroutine does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job = SupervisorJob()

    /**
     * This is set only by the first START_SERVER, and the isInitialized check below relies on
     * that.
     */
    private lateinit var nettyHttpServer: NettyHttpServer

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported, so any bindService call fails with this exception.
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
         // A null intent or an unknown action matches neither branch, and the method only returns
         // START_STICKY.
         when (intent?.action) {
            START_SERVER ->{
                println("START SERVER")
                // A START while this service's server runs keeps that server, so the port is not
                // bound twice.
                if (!::nettyHttpServer.isInitialized) {
                    nettyHttpServer = NettyHttpServer(context)
                    nettyHttpServer.start()
                }

                // The flag is set even when the server was already running, so other code reading
                // ServerStatus sees true after every START.
                ServerStatus.isServerRunnging = true

            }
            STOP_SERVER ->{
                println("STOP SERVER")
                ServerStatus.isServerRunnging = false
                // stopSelf leads to onDestroy, which is where the server is actually shut down.
                stopSelf()
            }
        }
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // If STOP arrives before any START, nettyHttpServer is still uninitialized and this
            // throws; the catch logs it so the rest of the teardown still runs.
            nettyHttpServer.shutdown()
        }catch (e: Exception){
            e.message?.let { Log.e("WebServerService", it) }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }

        // Only the child coroutines are cancelled; the job itself stays active.
        coroutineContext.cancelChildren()

        Toast.makeText(this, getString(R.string.server_info_server_stop), Toast.LENGTH_SHORT).show()
    }

    override fun onCreate() {
        super.onCreate()

        // Because this runs in onCreate, the notification appears once for each service instance,
        // before the first onStartCommand.
        runForeground()

        Toast.makeText(this, getString(R.string.server_info_server_start), Toast.LENGTH_SHORT).show()
    }

    private fun runForeground(){
        val notificationIntent = Intent(baseContext, WebServerService::class.java)
        notificationIntent.action = STOP_SERVER
        // A service PendingIntent with the STOP_SERVER action delivers the Stop button back to
        // onStartCommand.
        val pendingIntent = PendingIntent.getService(baseContext, 42, notificationIntent, 0)

        // Tapping the body of the notification opens MainActivity.
        val pendingIntentHome = PendingIntent.getActivity(baseContext, 0,
            Intent(baseContext, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT)

        // Notification channels exist only on Android O and later; on older releases the id is
        // ignored, so an empty string is passed.
        val CHANNEL_ID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else {
            ""
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setOngoing(true)
            .setContentTitle(getString(R.string.notify_title))
            .setContentText("${getIP(applicationContext)}:${OnlineTvApp.LORPort}")
            .setContentIntent(pendingIntentHome)
            .setSmallIcon(R.drawable.ic_stat_dns)
            .addAction(R.drawable.ic_stat_stop, getString(R.string.notify_stop), pendingIntent)
            .setWhen(0)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .build()
        startForeground(101, notification)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String{
            // Creating a channel with an id that already exists does not make a duplicate, so
            // calling this on every onCreate is harmless.
            val channelId = "my_service"
            val channelName = "My Background Service"
            val chan = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH
            )
            chan.lightColor = Color.RED
            chan.importance = NotificationManager.IMPORTANCE_HIGH
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val service = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            service.createNotificationChannel(chan)
            return channelId
    }

    /**
     * A real local address is returned only when the active network is Wi-Fi or Ethernet; mobile
     * data or no network gives 127.0.0.1.
     */
    private fun getIP(context: Context): String {
        var ipString: String? = null
        val mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Android M and later inspect NetworkCapabilities; older releases use the NetworkInfo type
        // constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mNetwork = mConnectivityManager.activeNetwork

            val capabilities = mConnectivityManager.getNetworkCapabilities(mNetwork)
            if (capabilities != null) {
                ipString = if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    )
                ) {
                    getLocalIp()
                } else
                    "127.0.0.1"

            } else
                return "127.0.0.1"

        } else {
            val mNetwork = mConnectivityManager.activeNetworkInfo
            if (mNetwork != null) {
                ipString = if (mNetwork.type == ConnectivityManager.TYPE_ETHERNET || mNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    getLocalIp()
                } else
                    "127.0.0.1"

            } else
                return "127.0.0.1"

        }

        return ipString ?: "127.0.0.1"
    }

    private fun getLocalIp() : String {
        // KitKat and later use the socket route lookup; older releases read the address from
        // WifiManager.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActiveInterfaceIp()
        } else {
            getWiFiIp()
        }
    }

    private fun getWiFiIp(): String {
        try {
            val wifiManager = this.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // ipAddress holds the first octet in its lowest byte, so 0x0501A8C0 formats as
            // 192.168.1.5.
            val ip = wifiManager.connectionInfo.ipAddress
            return String.format(Locale.getDefault(), "%d.%d.%d.%d",
                ip and 0xff,
                ip shr 8 and 0xff,
                ip shr 16 and 0xff,
                ip shr 24 and 0xff)
        } catch (e: Exception) {
            e.message?.let { Log.e("GetIP", it) }
        }
        // Any failure in the try block falls back to loopback.
        return "127.0.0.1"
    }

    // Connecting a UDP socket sends nothing; it only picks the local address of the outgoing route.
    private fun getActiveInterfaceIp(): String = runBlocking (Dispatchers.Default) {
        // runBlocking holds the caller, here the main thread through onCreate, until the IO
        // coroutine finishes; an exception from connect is not caught and propagates to the
        // caller.
        return@runBlocking async(Dispatchers.IO) {
            return@async DatagramSocket().use { socket ->
                socket.connect(InetAddress.getByName("8.8.8.8"), 10002)
                socket.localAddress.hostAddress
            }
        }.await()
    }

    companion object{
        /**
         * The list lives in the companion object, so it is shared across the whole process and
         * outlives individual service instances.
         */
        val channelsList = mutableListOf<ChannelFromServer>()
    }

}
