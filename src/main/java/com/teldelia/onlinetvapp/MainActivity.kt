/*
 * Sets up the main screen: theme, navigation drawer, bottom bar, search, ads, storage permission,
 * user registration and the optional web server service. onCreate picks the theme before
 * super.onCreate, starts the server when preferences ask for it and wires navigation, while
 * setUIListeners and checkPerm run as coroutines on the main thread. The activity is its own
 * CoroutineScope on the IO dispatcher with a supervisor job, so launches without a dispatcher run
 * off the main thread. The top-level helpers give Context extensions for TV detection and toasts,
 * with plain-function forms taking the context as a parameter. Companion fields share the floating
 * button, the registration preferences and the theme flag with other code.
 */
package com.teldelia.onlinetvapp

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import android.widget.Toast.LENGTH_SHORT
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.teldelia.onlinetvapp.base.BaseActivity
import com.teldelia.onlinetvapp.dummy.ServerStatus
import com.teldelia.onlinetvapp.viemodels.MainViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

//Check if application is running on a TV device
fun Context.isDirectToTV(): Boolean {
    // Before Lollipop the leanback feature is not checked and the device is never treated as a TV.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    } else {
        false
    }
}

fun Context.toast(message: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, length).show()
}

// Forms the callers use with an explicit context.
@JvmName("isDirectToTVOf")
fun isDirectToTV(context: Context): Boolean = context.isDirectToTV()

/**
 * Both plain forms would have the same JVM signature as their extension counterparts, so JvmName
 * gives each a distinct name.
 */
@JvmName("toastOn")
fun toast(context: Context, message: String, length: Int = Toast.LENGTH_SHORT) = context.toast(message, length)

class MainActivity : BaseActivity(), CoroutineScope {
    companion object{
        /**
         * Set in onCreate; reading it from elsewhere before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var fab: com.google.android.material.floatingactionbutton.FloatingActionButton
        lateinit var registerPref: SharedPreferences
        /**
         * Records which theme onCreate applied from the "settings_light_theme" preference.
         */
        var isLightTheme = false
    }

    private lateinit var viewModel: MainViewModel
    private val job = SupervisorJob()
    // The supervisor job keeps one failing child coroutine from cancelling the others.
    override val coroutineContext: CoroutineContext = Dispatchers.IO + job
    // Resolved through Kodein the first time it is read.
    private val sharedPreferences: SharedPreferences by instance()
    private var exit = false
    // The request code passed to requestPermissions and checked again in
    // onRequestPermissionsResult.
    private var permissionCode = 123

    override fun onStart() {
        super.onStart()
        // The server icon in the bottom bar appears only on leanback devices.
        if(isDirectToTV(this)) findViewById<AppCompatImageView>(R.id.bottombar_server_icon).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Restarts the server service on return if the preference is on and the shared flag says
        // it is not running.
        if(sharedPreferences.getBoolean("settings_web_server", false) && !ServerStatus.isServerRunnging) {
            startServer()
        }
    }

    // Touches views, so it is launched on the main dispatcher from onCreate.
    suspend fun setUIListeners() = coroutineScope {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
        findViewById<AdView>(R.id.adView).adListener = object: AdListener(){
            // The banner stays hidden when loading fails and is shown once an ad arrives.
            override fun onAdFailedToLoad(p0: Int) {
                super.onAdFailedToLoad(p0)
                findViewById<AdView>(R.id.adView).visibility = View.GONE
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Moves focus to the drawer layout each time it opens.
                findViewById<DrawerLayout>(R.id.drawer_layout).requestFocus()
            }
        })
    }



    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only the release of the menu key toggles the drawer, and the event still goes to super
        // so other handling runs.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_MENU && event.action == KeyEvent.ACTION_UP) {
            if(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)){
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            }else{
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.bottombar_menu, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // The cast throws if the menu has no search action view.
        val searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false)
        return true
    }

    private fun checkRegStatus() {
        // Either outcome of register stores isRegister as true, so the request is made only while
        // that flag is still false.
        if (!registerPref.getBoolean("isRegister", false)) {
            viewModel.register { success ->
                if (success) {
                    registerPref.edit().putBoolean("isRegister", true).apply()
                    toast(this, getString(R.string.registration_succes), LENGTH_LONG)
                } else {
                    toast(this, getString(R.string.registration_duplicate), LENGTH_LONG)
                    registerPref.edit().putBoolean("isRegister", true).apply()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model and registerPref must be ready before checkRegStatus runs later in
        // onCreate.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        registerPref = getSharedPreferences("registerPref", Context.MODE_PRIVATE)

        PreferenceManager.setDefaultValues(this, R.xml.pref, false)
        // The theme is set before super.onCreate so the views inflated afterwards use it.
        if(sharedPreferences.getBoolean("settings_light_theme", false)) {
            setTheme(R.style.AppThemeLight); isLightTheme = true
        } else {
            isLightTheme = false
            setTheme(R.style.AppTheme)
        }

        super.onCreate(savedInstanceState)

        // With the "serverOnly" extra the server is started if needed and the task goes to the
        // background, but the rest of onCreate still runs.
        if (intent.getBooleanExtra("serverOnly", false)) {
            if (!ServerStatus.isServerRunnging) {
                try {
                    startServer()
                } catch (e: Exception) {
                    e.message?.let { Log.e("StartServer", it) }
                }
            } else
                toast(this, getString(R.string.server_status_info), LENGTH_SHORT)
            moveTaskToBack(true)
        }

        setContentView(R.layout.activity_main)

        // check reg status
        checkRegStatus()

        setSupportActionBar(findViewById(R.id.bottomAppBar))
        fab = findViewById(R.id.floatingActionButton)
        val navController = findNavController(R.id.nav_host_fragment)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        navView.setupWithNavController(navController)
        // This replaces the item listener installed by setupWithNavController, so drawer
        // navigation happens here: each item id other than the donate item is used as a
        // destination id in the graph.
        navView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(it: MenuItem): Boolean {
                when (it.itemId) {
                    R.id.deepLink_donate -> {
                        val sendIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://money.yandex.ru/to/000000000000000"))
                        startActivity(sendIntent)
                    } else -> {
                        navController.navigate(it.itemId)
                    }
                }
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
                return true
            }
        })

        navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                // Destinations not listed leave the button as it was.
                when(destination.id) {
                    R.id.nav_bl -> fab.show()
                    R.id.nav_favorites -> fab.show()
                    R.id.nav_groups -> fab.hide()
                    R.id.nav_mylists -> fab.show()
                    R.id.nav_plugins -> fab.show()
                    R.id.nav_settings -> fab.hide()
                    R.id.nav_watch -> fab.hide()
                }
            }
        })

        findViewById<AppCompatTextView>(R.id.bottombar_lor_icon).visibility = if (OnlineTvApp.isLOREnabled)  View.VISIBLE else View.GONE

        launch(Dispatchers.Main) {
            // Runtime permission requests exist only from API 23, so older versions skip the
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkPerm()
        }

        val toggle = ActionBarDrawerToggle(
            this, findViewById(R.id.drawer_layout), findViewById(R.id.bottomAppBar), R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        launch(Dispatchers.Main) {
            setUIListeners()
        }

        // Only on a fresh creation, not a recreation with saved state, does the service start here
        // and the shared flag get set.
        if (savedInstanceState == null) {
            if (!ServerStatus.isServerRunnging) {
                try {
                    if(sharedPreferences.getBoolean("settings_web_server", false)) {
                        Intent(this, WebServerService::class.java).also { intent ->
                            intent.action = "START_SERVER"
                            startService(intent)
                        }
                        ServerStatus.isServerRunnging = true
                    }
                } catch (e: Exception) {
                    e.message?.let { Log.e("StartServer", it) }
                }
            }
        }
    }

    private fun startServer() {
        if(sharedPreferences.getBoolean("settings_web_server", false)) {
            Intent(this, WebServerService::class.java).also { intent ->
                intent.action = "START_SERVER"
                // From Android O a service started from the app must be started as a foreground
                // service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent)
                else startService(intent)
            }
        }
    }

    override fun onBackPressed() {
        val destId = findNavController(R.id.nav_host_fragment).currentDestination?.id
        // Only the plugins destination asks for a second back press; other destinations go back
        // normally.
        if (destId==R.id.nav_plugins){
            if (this.exit) {
                exitDialog()
            } else {
                toast(this, getString(R.string.main_exit_info), LENGTH_SHORT)
                this.exit = true
                // a second back press within 3 seconds opens the exit dialog
                launch {
                    delay(3000)
                    exit = false
                }
            }
        }
        else super.onBackPressed()
    }

    private fun checkPerm(): Boolean {
        return if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // The answer arrives asynchronously in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionCode);

            false
        } else true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionCode) {
            // A cancelled request gives empty arrays, so both values are null and the not-granted
            // message shows.
            val perm = permissions.firstOrNull()
            val res = grantResults.firstOrNull()

            if (perm == Manifest.permission.WRITE_EXTERNAL_STORAGE && res == PackageManager.PERMISSION_GRANTED)
                toast(this, getString(R.string.plugins_rights_granted), LENGTH_SHORT)
            else
                toast(this, getString(R.string.plugins_right_nongranted), LENGTH_SHORT)
        }
    }

    private fun exitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setTitle(getString(R.string.exit_dialog_title))
        builder.setMessage(getString(R.string.exit_dialog_message))
        builder.setPositiveButton(getString(R.string.dialog_yes), object:DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                // Only the positive button finishes the activity; the negative one just closes the
                // dialog.
                finish()
            }

        })

        builder.setNegativeButton(getString(R.string.dialog_no), object: DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                dialogInterface.cancel()
            }
        })

        builder.create().show()
    }

}
