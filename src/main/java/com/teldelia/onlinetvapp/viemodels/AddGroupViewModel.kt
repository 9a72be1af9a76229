/*
 * Sends a channel name and group to the add-group endpoint and turns the reply into a localized
 * message for the screen. sendValues posts the form with the app's user agent and parses the
 * answer into ApiStatus with the injected Gson. It then maps the status and code to a string
 * resource, which observers of getResultLiveData receive.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.api.ApiStatus
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import okhttp3.Headers
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class AddGroupViewModel(private val context: Context) : ViewModel(), KodeinAware {

    override val kodein by closestKodein(context)
    /**
     * Binds Kodein lookups to the same Context the view model was built with.
     */
    override val kodeinContext: KodeinContext<Context> = kcontext<Context>(context)

    private val gson: Gson by instance()
    private val resultMessagesLiveData = MutableLiveData<String>()

    /**
     * Exposes the result stream read-only, and postValue lets sendValues publish from any thread.
     */
    public fun getResultLiveData(): LiveData<String> = resultMessagesLiveData

    public fun sendValues(name: String, group: String) {

        val header = mapOf<String, String>(
            "User-Agent" to OnlineTvApp.internalUserAgent
        )

        val body = mapOf<String, String>(
            "chName" to name,
            "chGroup" to group
        )

        // The two map keys become the POST form fields, and the reply may be null.
        val message = NetworkUtils.DoPost(Hosts.API_ADDGROUP, Headers.of(header), body)
        // No answer, or one that is no status, is shown as an unknown error with the raw answer.
        val apiStatus: ApiStatus? = try { gson.fromJson(message, ApiStatus::class.java) } catch (e: JsonParseException) { null }

        if (apiStatus == null) {
            resultMessagesLiveData.postValue(context.getString(R.string.add_Group_unknown_err) + message.orEmpty())
        } else if (apiStatus.status == "ok") {
            resultMessagesLiveData.postValue(context.getString(R.string.add_Group_ok))
        } else if (apiStatus.status == "error") {
            // Codes are compared as strings, and any other code appends the server's error text to
            // the unknown-error message.
            when (apiStatus.code) {
                "404" -> resultMessagesLiveData.postValue(context.getString(R.string.addGroup_channel_not_found_message))
                "1062" -> resultMessagesLiveData.postValue(context.getString(R.string.addGroup_error))
                else -> resultMessagesLiveData.postValue(context.getString(R.string.add_Group_unknown_err) + apiStatus.error)
            }
        }


    }
}
