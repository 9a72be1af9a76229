/*
 * Lets the user send a channel name and a chosen group to a remote endpoint and reports the reply
 * as a toast. The layout is inflated in onCreateView, and onActivityCreated then wires the test
 * button's click and focus behaviour once the view exists. A click runs test, which reads the
 * spinner and text field, posts both through sendValues, parses the returned JSON into ApiStatus
 * and picks a message by its status and code.
 */
package com.teldelia.onlinetvapp.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.api.ApiStatus
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.toast
import okhttp3.Headers

class AddGroupFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_add_group, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.button_test).setOnClickListener { test() }
        // While focused, the button grows to 105% width and 110% height; losing focus returns it
        // to normal size.
        requireView().findViewById<MaterialButton>(R.id.button_test)
            .setOnFocusChangeListener { _, hasFocus ->
                if(hasFocus){
                    requireView().findViewById<MaterialButton>(R.id.button_test).animate().scaleX(1.05f).scaleY(1.1f)
                }else{
                    requireView().findViewById<MaterialButton>(R.id.button_test).animate().scaleX(1.0f).scaleY(1.0f)
                }
            }
    }

    private fun test(){
        // Any failure while reading input, sending the request or parsing the reply is logged
        // and shown as an unknown error.
        try{
            val spinner: AppCompatSpinner = requireView().findViewById(R.id.sp_groups)
            // Throws if the spinner has no selection; the catch below then shows the generic
            // error.
            val group = spinner.selectedItem.toString()
            val chName = requireView().findViewById<TextInputEditText>(R.id.chName_editText)
            val status = sendValues(chName.text.toString(), group)
            val gson = Gson()
            // Gson returns null for a null reply, and assigning that to the non-null ApiStatus
            // throws, so a missing reply also ends in the catch.
            val jsonStatus: ApiStatus = gson.fromJson(status, ApiStatus::class.java)
            // Only "ok" and "error" show anything; any other status value shows no message.
            when (jsonStatus.status) {
                "ok" -> {
                    activity?.let { toast(it, getString(R.string.add_Group_ok)) }
                }
                "error" -> {
                    // Any code other than these two shows the generic error text with the raw
                    // reply appended.
                    when (jsonStatus.code) {
                        "1062" -> {
                            activity?.let {
                                toast(
                                    it, getString(R.string.addGroup_error)
                                )
                            }
                        }
                        "404" -> {
                            activity?.let {
                                toast(
                                    it, "Канала не существует."
                                )
                            }
                        }
                        else -> activity?.let {
                            toast(
                                it, getString(R.string.add_Group_unknown_err) + status
                            )
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.message?.let { Log.e("Add Group", it) }
            activity?.let { toast(it, getString(R.string.add_Group_unknown_err) + e.message.orEmpty()) }
        }
    }

    private fun sendValues(chname:String, group:String):String?{
        val headers = mapOf("User-Agent" to OnlineTvApp.internalUserAgent)
        val body = mapOf("chName" to chname, "chGroup" to group)
        // Returns the raw reply text, or null, for a post that carries the internal user agent
        // header and sends the two values under chName and chGroup.
        return NetworkUtils.DoPost(Hosts.API_ADDGROUP, Headers.of(headers), body)
    }
}
