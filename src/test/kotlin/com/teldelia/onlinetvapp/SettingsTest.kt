/*
 * Robolectric tests for the settings screens. They cover turning on the LOR playlist through its
 * confirmation dialog, the light theme switch, the web server switches and address, and start on
 * boot through a boot broadcast and a scheduled job. What the app started or stopped is read from
 * Robolectric's record of service intents, and settings are read from OnlineTvApp.appPref. The
 * address and the theme flag are statics on the app and on the main activity, so resetStatics puts
 * them back after each test.
 */
package com.teldelia.onlinetvapp

import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.teldelia.onlinetvapp.AppTestSupport.launchMain
import com.teldelia.onlinetvapp.AppTestSupport.openDrawerItem
import com.teldelia.onlinetvapp.AppTestSupport.waitUntil
import com.teldelia.onlinetvapp.dummy.ServerStatus
import com.teldelia.onlinetvapp.fragments.preferences.ServerPreferencesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings screens, the server switch and start on boot. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the current appPref object is read each time.
     */
    private val pref get() = OnlineTvApp.appPref
    /**
     * Each call takes the next recorded start and removes it, so successive calls see successive
     * starts; it returns null when none is left.
     */
    private fun started() = shadowOf(app).nextStartedService
    /**
     * The same for stops.
     */
    private fun stopped() = shadowOf(app).nextStoppedService

    /**
     * These statics outlive the activity: the address test changes host and port, and the theme
     * switch changes the flag.
     */
    @After
    fun resetStatics() {
        OnlineTvApp.LORPort = "8089"
        OnlineTvApp.LORHost = "127.0.0.1"
        MainActivity.isLightTheme = false
    }

    /**
     * The preference screen currently shown in the navigation host.
     */
    private fun MainActivity.shown() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat

    /**
     * Idling after the click lets the dialogs and navigation it posted run.
     */
    private fun PreferenceFragmentCompat.click(key: String) {
        findPreference<Preference>(key)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLorPlaylistOffersToStartTheServerAndTheThemeSwitchRecreates() {
        val controller = launchMain()
        val main = controller.get()
        main.openDrawerItem(R.id.nav_settings)
        // Warning view on the main screen, checked after each answer.
        val warning = main.findViewById<View>(R.id.TVLORStatus)

        // Turning on the LOR playlist asks first. No leaves it off, shows no warning and starts
        // nothing.
        main.shown().click("settings_LOR_playlist")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pref.getBoolean("settings_LOR_playlist", true))
        assertEquals(View.GONE, warning.visibility)
        assertNull(started())

        // Yes turns on both the LOR playlist and the web server, starts the service with action
        // START_SERVER and shows the warning.
        main.shown().click("settings_LOR_playlist")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("START_SERVER", started().action)
        assertTrue(pref.getBoolean("settings_LOR_playlist", false) && pref.getBoolean("settings_web_server", false))
        assertEquals(View.VISIBLE, warning.visibility)

        // The theme switch recreates the activity; the new instance, read from the same
        // controller, uses AppThemeLight.
        main.shown().click("settings_light_theme")
        val recreated = controller.get()
        assertNotSame(main, recreated)
        assertEquals(R.style.AppThemeLight, shadowOf(recreated).callGetThemeResId())
    }

    @Test
    fun theServerSwitchStartsAndStopsTheServiceAndThePortRestartsIt() {
        // Cleared first, because the flag is shared static state.
        ServerStatus.isServerRunnging = false
        val main = launchMain().get()
        main.openDrawerItem(R.id.nav_settings)
        main.shown().click("navigate_server_preferences")
        val server = main.shown() as ServerPreferencesFragment

        // Switching the server on starts the service and sets the running flag.
        server.click("settings_web_server")
        assertEquals("START_SERVER", started().action)
        assertTrue(ServerStatus.isServerRunnging)
        // Start on boot is turned on before the server goes off; switching the server off stops
        // WebServerService and turns start on boot off too.
        server.click("settings_web_server_startup")
        server.click("settings_web_server")
        assertEquals(WebServerService::class.java.name, stopped().component!!.className)
        assertFalse(ServerStatus.isServerRunnging || pref.getBoolean("settings_web_server_startup", true))

        // Start on boot needs the server: turning it on switches the server on.
        server.click("settings_web_server_startup")
        assertTrue(pref.getBoolean("settings_web_server", false))
        assertEquals("START_SERVER", started().action)

        // Setting both texts is enough for the new address to be in effect once the looper runs.
        server.findPreference<EditTextPreference>("settings_LOR_host")!!.text = "tv.local"
        server.findPreference<EditTextPreference>("settings_LOR_port")!!.text = "9123"
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tv.local:9123", OnlineTvApp.getLORAddress())
        main.onBackPressed() // leaving within the second still restarts the server
        shadowOf(Looper.getMainLooper()).idle()
        // The restart comes after the back press, so the start is polled for; it arrives as a stop
        // of WebServerService followed by a start.
        assertTrue(waitUntil { shadowOf(app).peekNextStartedService() != null })
        assertEquals(WebServerService::class.java.name, stopped().component!!.className)
        assertEquals("START_SERVER", started().action)
        assertTrue(ServerStatus.isServerRunnging)
    }

    @Test
    fun bootEnqueuesTheServerJobOnlyWhenStartOnBootIsOn() {
        val jobs = app.getSystemService(JobScheduler::class.java)
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        app.sendBroadcast(boot)
        shadowOf(Looper.getMainLooper()).idle()
        // With start on boot off, the boot broadcast leaves no job pending under id 1.
        assertNull(jobs.getPendingJob(1))

        pref.edit().putBoolean("settings_web_server_startup", true).commit()
        app.sendBroadcast(boot)
        shadowOf(Looper.getMainLooper()).idle()
        // With start on boot on, the same broadcast schedules ServiceJob under id 1.
        assertEquals(ServiceJob::class.java.name, jobs.getPendingJob(1)!!.service.className)
    }
}
