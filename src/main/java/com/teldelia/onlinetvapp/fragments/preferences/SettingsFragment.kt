/*
 * Shows the main settings screen, with links to the server and backup screens, and reacts to
 * preference changes while resumed. A theme change recreates the activity. Turning the LOR
 * playlist on shows a warning text. If the web server is off at that moment, a dialog asks whether
 * to start it. Yes starts WebServerService and stores settings_web_server as true, and No unchecks
 * the playlist box again.
 */
package com.teldelia.onlinetvapp.fragments.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.WebServerService
import com.teldelia.onlinetvapp.dummy.ServerStatus

/**
 * Settings fragment is fragment when navigate to Settings page to show preferences
 *
 */

class SettingsFragment : PreferenceFragmentCompat(), OnSharedPreferenceChangeListener {

    /**
     * key is the key that changed. Keys not listed below are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

        // recreate rebuilds the activity so that the newly selected theme is applied.
        when (key){
            "settings_light_theme" -> {requireActivity().recreate()}
            "settings_LOR_playlist" -> {
                val serverOnline =sharedPreferences?.getBoolean("settings_LOR_playlist",false)
                val wService =sharedPreferences?.getBoolean("settings_web_server",false)
                if (serverOnline != null) {

                    val checkBoxServerOnline = findPreference<Preference>("settings_LOR_playlist") as CheckBoxPreference
                    val tvWarning = requireActivity().findViewById<AppCompatTextView>(R.id.TVLORStatus)
                    // The warning text is visible exactly while the playlist option is on.
                    tvWarning.visibility = if (!serverOnline) View.GONE else View.VISIBLE

                    if (serverOnline){
                        if (wService != null) {
                            if (!wService){
                                // The dialog is only offered when the playlist was just turned on
                                // and the stored server switch is off.
                                dialog(checkBoxServerOnline){
                                    if (it){

                                        val serverService = Intent(requireContext(), WebServerService::class.java)
                                        ServerStatus.isServerRunnging = true
                                        serverService.action = "START_SERVER"
                                        requireActivity().startService(serverService)

                                        // Storing the switch as true keeps the saved server
                                        // setting in line with the service that was just started.
                                        sharedPreferences?.edit()?.putBoolean("settings_web_server",true)?.apply()

                                    }

                                }
                            }
                        }

                    }

                }
            }
        }

    }

    private fun dialog(chbLor: CheckBoxPreference, res: (Boolean) -> Unit){
        val builder = AlertDialog.Builder(requireContext())

        // With setCancelable(false), back or an outside tap cannot close the dialog, so the user
        // must choose Yes or No.
        builder.setTitle(getString(R.string.pref_dialog_start_server_title))
            .setMessage(getString(R.string.pref_dialog_start_server_message))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(false)
            .setPositiveButton(
                getString(android.R.string.yes)
            ) { _, id ->
                chbLor.isChecked = true
                // Only the Yes button calls res, and always with true, so the caller's branch for
                // true is the only path that starts the server.
                res(true)
            }
            .setNegativeButton(
                getString(android.R.string.no)
            ) { dialog, id ->
                chbLor.isChecked = false
                // Unchecking before cancelling stores false for the playlist, which calls the
                // listener again with the playlist key, hides the warning and does not reopen the
                // dialog.
                dialog.cancel()
            }
        val alert = builder.create()
        alert.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val controller = findNavController()

        // If a key is missing from the preference XML, findPreference returns null and no click
        // handler is attached.
        val prefServer = findPreference<Preference>("navigate_server_preferences")
        if (prefServer != null) {
            prefServer.setOnPreferenceClickListener {
                controller.navigate(
                    R.id.action_nav_settings_to_serverPreferencesFragment
                )
                // Returning true marks the click as handled.
                true
            }
        }
        val prefBackup = findPreference<Preference>("navigate_backup_preference")
        if (prefBackup != null) {
            prefBackup.setOnPreferenceClickListener {
                controller.navigate(
                    R.id.action_nav_settings_to_backupFragment
                )
                true
            }
        }

    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref, rootKey)
    }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so changes made elsewhere while this
        // screen is paused are not handled here.
        preferenceScreen.sharedPreferences
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences
            .unregisterOnSharedPreferenceChangeListener(this)
    }

}
