/*
 * Builds the app-wide dependency container and the settings the rest of the app reads through the
 * companion. onCreate runs first: it stores the context and default preferences in the companion,
 * builds the User-Agent, loads the LOR host and port, then starts the ads SDK. The container is
 * lazy, so bindings that read appPref work once onCreate has set it. The LOR fields keep their
 * defaults until readSettings copies stored values over them.
 */
package com.teldelia.onlinetvapp

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.teldelia.onlinetvapp.access.DeviceIdentification
import com.teldelia.onlinetvapp.api.ApiUtils
import com.teldelia.onlinetvapp.data.db.BlackListDao
import com.teldelia.onlinetvapp.data.db.FavouriteListDao
import com.teldelia.onlinetvapp.data.db.GroupsListDao
import com.teldelia.onlinetvapp.data.db.MyListsDao
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.PlaylistDao
import com.teldelia.onlinetvapp.data.db.PlaylistItemDao
import com.teldelia.onlinetvapp.di.dbModule
import com.teldelia.onlinetvapp.dummy.Ua
import com.teldelia.onlinetvapp.plugins.IPlugin
import com.teldelia.onlinetvapp.repostiory.DbRepository
import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl
import com.teldelia.onlinetvapp.repostiory.ServerRepository
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The application: holds the Kodein container that every screen, service and view model reaches
 * through closestKodein(), and the settings read from the default preferences.
 */
class OnlineTvApp : Application(), KodeinAware {

    /**
     * Kodein.lazy creates the bindings when kodein is first accessed, not when the application
     * object is built.
     */
    override val kodein = Kodein.lazy {
        import(dbModule)
        bind<Context>(tag = "AppContext") with singleton { this@OnlineTvApp }
        bind<OnlineTvApp>() with singleton(creator = OnlineTvAppBinding(this@OnlineTvApp))
        bind<SharedPreferences>() with singleton { appPref }
        // This has the same type as the binding above but takes a String argument. Asking with a
        // name returns that private preferences file, and asking without one returns the default
        // preferences.
        bind<SharedPreferences>() with factory { name: String -> getSharedPreferences(name, Context.MODE_PRIVATE) }
        bind<Gson>() with singleton(creator = GsonBinding)
        bind<OkHttpClient>() with singleton(creator = OkHttpClientBinding(this@OnlineTvApp))
        bind<ApiUtils>(tag = "api") with singleton(creator = ApiUtilsBinding)
        bind<BlackListDao>() with singleton(creator = BlackListDaoBinding)
        // The DAO is taken from the OTADatabase instance in the container and, being a singleton,
        // is fetched once.
        bind<FavouriteListDao>() with singleton { instance<OTADatabase>().favouritesDao() }
        bind<GroupsListDao>() with singleton(creator = GroupsListDaoBinding)
        bind<MyListsDao>() with singleton(creator = MyListsDaoBinding)
        bind<PlaylistDao>() with singleton(creator = PlaylistDaoBinding)
        bind<PlaylistItemDao>() with singleton(creator = PlaylistItemDaoBinding)
        bind<DbRepository>() with singleton(creator = DbRepositoryBinding)
        bind<PlaylistRepositoryImpl>() with singleton(creator = PlaylistRepositoryBinding)
        bind<ServerRepository>() with singleton(creator = ServerRepositoryBinding)
        // A factory, so each retrieval creates a new IPlugin instead of sharing one.
        bind<IPlugin>() with factory(creator = PluginBinding)
    }

    override fun onCreate() {
        super.onCreate()
        APP_CONTEXT = this
        // Must be set before readSettings or isLOREnabled runs, since reading an unset lateinit
        // field throws.
        appPref = PreferenceManager.getDefaultSharedPreferences(this)
        // If getDeviceId returns null, the string template writes the word null inside the
        // parentheses.
        internalUserAgent = "OnlineTvApp/${Ua.versionName} (${DeviceIdentification(this).getDeviceId()})"
        readSettings()
        MobileAds.initialize(this, OnlineTvAppOnCreateListener)
    }

    fun getOkHttpClient(): OkHttpClient = com.teldelia.onlinetvapp.dummy.getOkHttpClient()

    companion object {
        lateinit var APP_CONTEXT: Context
        lateinit var appPref: SharedPreferences
        /** Sent as User-Agent to the app's API; it carries the device id. */
        var internalUserAgent = "OnlineTvApp"
        var LORPort = "8089"
        var LORHost = "127.0.0.1"
        var isLogosUpdated = false
        var isGroupsUpdated = false
        var isStateChecked = false

        // Read from preferences on every access; false when never set.
        val isLOREnabled: Boolean
            get() = appPref.getBoolean("settings_LOR_playlist", false)

        /** host:port under which players reach the LOR web server. */
        @get:JvmName("lorAddress")
        val LORAddress: String
            get() = getLORAddress()

        // The property above gets a JVM name because its default getter name would clash with this
        // function's.
        fun getLORAddress(): String = "$LORHost:$LORPort"

        fun readSettings() {
            LORPort = appPref.getString("settings_LOR_port", LORPort) ?: LORPort
            LORHost = appPref.getString("settings_LOR_host", LORHost) ?: LORHost
        }
    }
}
