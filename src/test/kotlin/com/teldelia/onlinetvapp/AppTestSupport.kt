package com.teldelia.onlinetvapp

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationView
import com.teldelia.onlinetvapp.dummy.ServerStatus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.api.ApiServer

/** Shared by the tests: the API stand-in, the app's start, and waiting for its background work. */
object AppTestSupport {
    private var api: ApiServer? = null

    /** One API stand-in per test JVM; Hosts reads its address from ota.api.host. */
    fun startApi(): ApiServer = api ?: ApiServer.start(0).also {
        api = it
        System.setProperty("ota.api.host", it.baseUrl())
    }

    /** Starts MainActivity as the launcher does, with the app's static state as on a fresh start. */
    fun launchMain(): ActivityController<MainActivity> {
        startApi()
        OnlineTvApp.isStateChecked = false
        OnlineTvApp.isLogosUpdated = false
        OnlineTvApp.isGroupsUpdated = false
        ServerStatus.isServerRunnging = false
        // lifecycle keeps the first test's Application in its static factory; a real process has only one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Runs the main looper until the condition holds, so work posted from IO threads is seen. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** Picks a drawer item the way a user does. */
    fun MainActivity.openDrawerItem(id: Int) {
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
