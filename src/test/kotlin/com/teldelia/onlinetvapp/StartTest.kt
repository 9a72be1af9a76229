package com.teldelia.onlinetvapp

import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import android.widget.TextView
import com.teldelia.onlinetvapp.AppTestSupport.launchMain
import com.teldelia.onlinetvapp.AppTestSupport.startApi
import com.teldelia.onlinetvapp.AppTestSupport.waitUntil
import com.teldelia.onlinetvapp.access.DeviceIdentification
import com.teldelia.onlinetvapp.dummy.ServerStatus
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun firstStartRegistersOnceAndShowsTheWelcomeScreen() {
        val api = startApi()
        val activity = launchMain().get()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.registration_succes) })
        assertTrue(app.getSharedPreferences("registerPref", Context.MODE_PRIVATE).getBoolean("isRegister", false))

        val deadline = Regex("\"deadline\":\"([^\"]+)\"").find(URL(api.baseUrl() + "/deadline").readText())!!.groupValues[1]
        assertTrue(waitUntil { activity.findViewById<TextView>(R.id.deadlineDateTv).text.toString() == deadline })
        assertEquals(app.getString(R.string.tv_device_id, DeviceIdentification(app).getDeviceId()),
            activity.findViewById<TextView>(R.id.idTv).text.toString())

        // A second start finds the stored registration and asks nothing.
        launchMain()
        waitUntil(2000) { false }
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aDeviceTheApiAlreadyKnowsIsToldItIsADuplicate() {
        val api = startApi()
        URL(api.baseUrl() + "/register").openConnection().apply {
            setRequestProperty("User-Agent", OnlineTvApp.internalUserAgent)
        }.getInputStream().close()
        launchMain()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.registration_duplicate) })
        assertTrue(app.getSharedPreferences("registerPref", Context.MODE_PRIVATE).getBoolean("isRegister", false))
    }

    @Test
    fun aServerOnlyStartStartsTheServerAndSendsTheTaskBack() {
        startApi()
        ServerStatus.isServerRunnging = false
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_web_server", true).commit()
        val intent = Intent(app, MainActivity::class.java).putExtra("serverOnly", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val started = shadowOf(app).nextStartedService
        assertEquals(WebServerService::class.java.name, started.component?.className)
        assertEquals("START_SERVER", started.action)
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }
}
