/*
 * Shows the server preference screen and reacts to changes of the web server switch, the
 * start-on-boot box, the port and the host while the fragment is resumed. The two checkboxes are
 * kept consistent: turning start-on-boot on also turns the server on, and turning the server off
 * clears start-on-boot. A server toggle sends START_SERVER or STOP_SERVER to WebServerService and
 * sets ServerStatus.isServerRunnging. A port change reloads settings, then stops and restarts the
 * service on a background coroutine with a one-second pause.
 */
package com.teldelia.onlinetvapp.fragments.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.WebServerService
import com.teldelia.onlinetvapp.dummy.ServerStatus
import com.teldelia.onlinetvapp.isDirectToTV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Server preferences fragment
 *
 * @constructor Create empty Server preferences fragment
 */
class ServerPreferencesFragment : PreferenceFragmentCompat(), OnSharedPreferenceChangeListener {

    /**
     * Runs on Dispatchers.Default and is not tied to the fragment lifecycle, so a launched restart
     * still completes after the fragment goes away.
     */
    private val scope = CoroutineScope(Dispatchers.Default)


    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means changes are only handled while this
        // screen is in the foreground.
        preferenceScreen.sharedPreferences
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.server, rootKey)

        val editTextPreferenceCustomPort = findPreference<Preference>("settings_LOR_port") as EditTextPreference
        // TYPE_CLASS_NUMBER without sign or decimal flags allows only digits, and LengthFilter(4)
        // caps the length, so the largest port that can be typed is 9999.
        editTextPreferenceCustomPort.setOnBindEditTextListener { editText ->
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            editText.filters =
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(4)
                )
        }
    }


    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

        // Both values are read fresh from the store, so they already include the change that
        // triggered this call.
        val switchPreferenceServer =
            sharedPreferences?.getBoolean("settings_web_server", false)
        val startOnBoot = sharedPreferences?.getBoolean("settings_web_server_startup", false)

        val checkBoxPreferenceStartOnBoot =
            findPreference<Preference>("settings_web_server_startup") as CheckBoxPreference


        when (key) {
            "settings_web_server_startup" -> {
                val checkBoxPreferenceStartServer =
                    findPreference<Preference>("settings_web_server") as CheckBoxPreference
                // Setting isChecked persists settings_web_server as true, which calls this
                // listener again under that key and starts the server there.
                if (switchPreferenceServer == false && startOnBoot == true) {
                    checkBoxPreferenceStartServer.isChecked = true
                }
            }

            "settings_web_server" -> if (switchPreferenceServer != null) {

                if (!switchPreferenceServer) {
                    // Writing false here triggers another call under the startup key, where
                    // nothing happens because startOnBoot is then false.
                    checkBoxPreferenceStartOnBoot.isChecked = false // change in preference values
                }

                if (isDirectToTV(requireActivity())) {
                    val image = requireActivity().findViewById<AppCompatImageView>(R.id.IVDeviceStatus)
                    // The status icon is shown only while the server switch is on.
                    image.visibility =if (!switchPreferenceServer)  View.GONE else View.VISIBLE
                }

                webServerControl(switchPreferenceServer)

            }

            "settings_LOR_port" -> {

                // Settings are reloaded before the restart is launched, so the service starts
                // again with the new port.
                OnlineTvApp.readSettings()


                scope.launch {
                    val serverService = Intent(OnlineTvApp.APP_CONTEXT, WebServerService::class.java)
                    ServerStatus.isServerRunnging = false
                    serverService.action = "STOP_SERVER"
                    OnlineTvApp.APP_CONTEXT.stopService(serverService)   // stop server service
                    // During this one-second gap isServerRunnging stays false; the delay suspends
                    // the coroutine without blocking the main thread.
                    delay(1000)
                    ServerStatus.isServerRunnging = true
                    serverService.action = "START_SERVER"
                    OnlineTvApp.APP_CONTEXT.startService(serverService)  // restart server service
                }



            }

            "settings_LOR_host" -> {
                // A host change only reloads settings and does not restart the service.
                OnlineTvApp.readSettings()
            }

        }

    }


    companion object{
        /**
         * One shared instance is created when the companion object is first accessed.
         */
        val instance = ServerPreferencesFragment()
    }

    /**
     * ServerStatus.isServerRunnging is set before each start or stop request, so it reflects the
     * requested state.
     */
    private fun webServerControl(value: Boolean){
        val serverService = Intent(requireContext(), WebServerService::class.java)

        if (value){

            ServerStatus.isServerRunnging = true
            serverService.action = "START_SERVER"
            requireActivity().startService(serverService)
        }else {
            ServerStatus.isServerRunnging = false
            serverService.action = "STOP_SERVER"
            requireActivity().stopService(serverService)
        }

    }
}
