/*
 * ViewModel that runs the welcome screen's network and registration work on an IO coroutine scope
 * and hands results back to callers on the main thread. Gson and the "api" ApiUtils come from the
 * Kodein container nearest the given context. Each public method launches on the shared scope and
 * catches any exception, only logging it, so on failure its callback is never invoked. onCleared
 * cancels the scope, ending any pending request.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.teldelia.onlinetvapp.access.DeviceIdentification
import com.teldelia.onlinetvapp.api.ApiUtils
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class WelcomeViewModel(context: Context) : ViewModel(), KodeinAware{
    override val kodein  by closestKodein(context)
    override val kodeinContext = kcontext(context)
    internal val ctx : Context = context
    internal val gson : Gson by instance()
    val api by instance<ApiUtils>("api")
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Computed once when the ViewModel is constructed.
     */
    val getDeviceID : String? = DeviceIdentification(context).getDeviceId()

    fun getDeadline(callback: (Map<String, String>) -> Unit){
        scope.launch {
            try {
                val dl : String? = NetworkUtils.DoGet(Hosts.API_DEADLINE)

                val type = object : TypeToken<Map<String, String>>() {}.type
                var map : Map<String,String> = gson.fromJson(dl, type)

                val sharedPref =  ctx.getSharedPreferences("registerPref", Context.MODE_PRIVATE)
                with(sharedPref.edit()){
                    // Missing keys fall back to defaults before saving; for example
                    // {"deadline":"x"} stores deadline "x" and deadlineColor "green".
                    putString("deadline", map["deadline"] ?: "unknown")
                    putString("deadlineColor", map["color"] ?: "green")
                    // apply() writes to disk asynchronously, so the callback below does not wait
                    // for the save.
                    apply()
                }

                withContext(Dispatchers.Main) {
                    // The callback receives a fresh parse of the raw response, not the defaulted
                    // values, so missing keys are absent from the map it gets.
                    callback(gson.fromJson(dl, type))
                }

            } catch (e: Exception) {
                e.message?.let { Log.e("GetDeadline", it) }
            }
        }
    }

    fun register(isRegistrationSuccess: (Boolean) -> Unit){
        scope.launch {
            try {
                val register  = api.register()
                withContext(Dispatchers.Main) {
                    isRegistrationSuccess(register)
                }
            } catch (e: Exception) {
                e.message?.let { Log.e("Register", it) }
            }
        }
    }

    fun checkUpdate(isUpdateAvalaible: (Boolean) -> Unit) {
        scope.launch {
            try {
                val versionResponse : String? =  NetworkUtils.DoGet(Hosts.API_CHECK_UPDATE)
                val jsonObject = JsonParser().parse(versionResponse).asJsonObject
                val version = jsonObject["version"].asString
                // Local version code compared against the one reported by the server
                val thisVersion = 200

                withContext(Dispatchers.Main) {
                    // An update is reported only when the server version is a number above 200:
                    // "201" gives true and "200" gives false. A non-numeric version throws
                    // NumberFormatException, which is caught below, so the callback never runs.
                    isUpdateAvalaible(!version.isNullOrEmpty() && thisVersion < version.toInt())
                }

            } catch (e: Exception) {
                e.message?.let { Log.e("WelcomeVM", it) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops all coroutines started by the methods above once the ViewModel is discarded.
        scope.cancel()
    }
}
