/*
 * Runs a registration call on an API object from the Kodein container on a background coroutine
 * and passes its Boolean result to a caller's callback on the main thread. The scope lives as long
 * as this view model and is cancelled in onCleared, so a request still in flight is dropped.
 */
package com.teldelia.onlinetvapp.viemodels

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.teldelia.onlinetvapp.api.ApiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class MainViewModel(app: Application) : AndroidViewModel(app), KodeinAware {
    override val kodein by closestKodein(app.applicationContext)
    override val kodeinContext = kcontext<Context>(app.applicationContext)
    private val api: ApiUtils by instance(tag = "api")

    private val scope = CoroutineScope(Dispatchers.IO)

    fun register(isRegistrationSuccess: (Boolean) -> Unit) {
        scope.launch {
            try {
                val registerResult = api.register()
                withContext(Dispatchers.Main) {
                    isRegistrationSuccess(registerResult)
                }
            } catch (e: Exception) {
                // On failure the callback is never called, so the caller gets no answer; the error
                // is logged only when it carries a message.
                e.message?.let { Log.e("Register", it) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }
}
