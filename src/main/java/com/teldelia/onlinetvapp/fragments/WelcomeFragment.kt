/*
 * Shows the deadline, the device id and four payment buttons, and may offer an update prompt. The
 * static flag OnlineTvApp.isStateChecked makes the deadline and update requests run only once per
 * process. The first onViewCreated asks WelcomeViewModel for them and sets the flag, and later
 * view creations read the deadline and its color from MainActivity.registerPref instead. Payment
 * and update links go through goPay, which either opens them in a browser or, when isDirectToTV
 * returns true, shows them as text in a dialog.
 */
package com.teldelia.onlinetvapp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.teldelia.onlinetvapp.MainActivity
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.helpers.ViewModelFactory
import com.teldelia.onlinetvapp.isDirectToTV
import com.teldelia.onlinetvapp.viemodels.WelcomeViewModel

/**
 * Shows the deadline, payment buttons and device id. MainActivity registers the app on first run.
 */
class WelcomeFragment : Fragment() {

    /**
     * The view model is built through ViewModelFactory, which is handed the fragment's context.
     */
    private lateinit var viewModel: WelcomeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_welcome, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, ViewModelFactory(requireContext())).get(WelcomeViewModel::class.java)
        // With retainInstance set, this fragment instance and its viewModel field survive
        // configuration changes, but the view is still recreated.
        retainInstance = true

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is set right after the requests are started, not when their callbacks return,
        // so a recreated view takes the stored-preference branch.
        if (!OnlineTvApp.isStateChecked) {
            // get info about deadline
            viewModel.getDeadline {
                // If a key is missing from the result, the text falls back to green and the label
                // to "unknown".
                val color = it["color"] ?: "green"
                val deadline = it["deadline"] ?: "unknown"
                setColor(color)
                requireView().findViewById<TextView>(R.id.deadlineDateTv).text = deadline
            }
            // check updates
            if (OnlineTvApp.appPref.getBoolean("settings_updates", true)) {
                // This runs only when the settings_updates preference is true, which is also its
                // default, and the dialog appears only if checkUpdate passes true.
                viewModel.checkUpdate {
                    if (it) {
                        updateDialog()
                    }
                }
            }
            // Save current state
            OnlineTvApp.isStateChecked = true
        } else {
            // restore data from SharedPreferences
            MainActivity.registerPref.getString("deadline", "unknown")?.let {
                // These defaults match the first-run fallbacks, so a missing key still shows
                // "unknown" in green.
                requireView().findViewById<TextView>(R.id.deadlineDateTv).text = it
            }
            MainActivity.registerPref.getString("deadlineColor", "green")?.let {
                setColor(it)
            }
        }
        // Payment buttons
        requireView().findViewById<ImageButton>(R.id.btn_PayYandex).setOnClickListener {
            // Each payment button passes its own fixed link to goPay.
            goPay("https://donate.example/yandex") }

        requireView().findViewById<ImageButton>(R.id.btn_PayQiwi).setOnClickListener {
            goPay("https://donate.example/qiwi") }

        requireView().findViewById<ImageButton>(R.id.btn_PayPP).setOnClickListener {
            goPay("https://donate.example/paypal") }

        requireView().findViewById<ImageButton>(R.id.btn_PayWM).setOnClickListener {
            goPay("https://donate.example/pay_wm") }
        // Show value
        requireView().findViewById<TextView>(R.id.idTv).text = String.format(getString(R.string.tv_device_id), viewModel.getDeviceID)
        //Load images
        requireView().findViewById<ImageButton>(R.id.btn_PayYandex).setImageResource(R.mipmap.pay_yandex)
        // The button images are set in code after the click listeners, and all four use mipmap
        // resources.
        requireView().findViewById<ImageButton>(R.id.btn_PayQiwi).setImageResource(R.mipmap.pay_qiwi)
        requireView().findViewById<ImageButton>(R.id.btn_PayPP).setImageResource(R.mipmap.pay_pp)
        requireView().findViewById<ImageButton>(R.id.btn_PayWM).setImageResource(R.mipmap.pay_wm)
    }

    private fun goPay(link: String) {
            // Devices for which isDirectToTV returns true get the link as text in a dialog instead
            // of an ACTION_VIEW intent.
            if (!isDirectToTV(requireContext())) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } else {
                payDialog(link)
            }
    }


    /**
     * The link is appended after a blank line below the message. Because the dialog is not
     * cancelable, back and outside touches do not close it, and only the positive button does.
     */
    private fun payDialog(info: String) {
        val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.pay_dialog_title))
                .setMessage(getString(R.string.pay_dialog_message) + " \n\n" + info)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("Хорошо") { dialog, _ -> dialog.cancel() }

            val alert = builder.create()
            alert.show()

    }

    /**
     * The yes button sends the update link through goPay, so the same browser-or-dialog choice
     * applies to it.
     */
    private fun updateDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.update_avalaible_title))
            .setMessage(getString(R.string.update_avalaible_message))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.dialog_yes)) { _, _ ->
                goPay("https://forum.example/topic/updates")
            }
            .setNegativeButton(getString(R.string.dialog_no)) { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Only "green" and "red" are matched, so any other value leaves the deadline text color
     * unchanged.
     */
    private fun setColor(color: String) {
        when (color) {
            "green" -> requireView().findViewById<TextView>(R.id.deadlineDateTv).setTextColor(ContextCompat.getColor(requireActivity().applicationContext, android.R.color.holo_green_dark))
            "red" -> requireView().findViewById<TextView>(R.id.deadlineDateTv).setTextColor(ContextCompat.getColor(requireActivity().applicationContext, android.R.color.holo_red_dark))
        }
    }
}
