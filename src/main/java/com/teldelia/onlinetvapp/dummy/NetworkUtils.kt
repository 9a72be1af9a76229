/*
 * Performs blocking HTTP GET and POST calls through one shared OkHttp client and decodes
 * channel-list JSON with Gson. Each call builds its request on the caller's thread, then runs it
 * in an IO coroutine after sleeping for PluginsFragment.timeout milliseconds. runBlocking holds
 * the caller until that finishes. Request exceptions are logged and become a null result rather
 * than being thrown, so callers must check for null. getChannelsFromServer sits on top of DoGet,
 * sending the app's internal User-Agent and parsing the text it returns.
 */
package com.teldelia.onlinetvapp.dummy

import android.util.Log
import com.google.gson.Gson
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.models.ChannelsFromServer
import com.teldelia.onlinetvapp.ui.PluginsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response

class NetworkUtils {
    companion object {
        val gson = Gson()
        /**
         * One client serves all three request methods, so they share its settings.
         */
        internal val client = getOkHttpClient()
        /**
         * An unsuccessful GET yields DoGet's null. Any request or parse error is rethrown as a
         * plain Exception carrying only the original message.
         */
        fun getChannelsFromServer(url:String):ChannelsFromServer{
            val headers = mutableMapOf(
                "User-Agent" to OnlineTvApp.internalUserAgent
            )
            try{
                val json = DoGet(url,Headers.of(headers))
                return gson.fromJson(json, ChannelsFromServer::class.java)
            }
            catch (e:Exception){
                throw Exception(e.message)
            }
        }
        /**
         * Returns body text only for 2xx responses. For other statuses the body is closed and null
         * is returned. The default header sends just a generic browser User-Agent.
         */
        fun DoGet(url:String,
                  _headers:Headers= Headers.of(mapOf(
                      "User-Agent" to "Mozilla/5.0"))):String? {
            // The calling thread waits out both the configured sleep and the request itself.
            return runBlocking(Dispatchers.Default) {
                val request = Request.Builder()
                    .headers(_headers)
                    .url(url)
                    .build()
                val deferred = async(Dispatchers.IO) {
                    var ans: String? = null
                    try{
                        // configured delay before each request
                        Thread.sleep(PluginsFragment.timeout);
                        val response = client.newCall(request).execute()
                        if (response.isSuccessful) {
                            // string() reads the whole body into memory and closes it.
                            ans =  response.body()?.string()
                        }
                            else{
                            response.body()?.close()
                        }
                    }
                    catch (e:Exception){
                        Log.e("DoGet", "Request Exception ${e.message}")
                    }
                    ans
                }
                deferred.await()
            }
        }
        /**
         * Unlike DoGet, a successful response is returned unread and still open, so the caller
         * owns it and must close its body. Failed statuses are closed here and give null.
         */
        @Throws(InterruptedException::class)
        fun DoGetResponse(url:String,
                  _headers:Headers= Headers.of(mapOf(
                      "User-Agent" to "Mozilla/5.0"))):Response? {
            return runBlocking(Dispatchers.Default) {
                val request = Request.Builder()
                    .headers(_headers)
                    .url(url)
                    .build()
                val deferred = async(Dispatchers.IO) {
                    var ans: Response? = null
                    try{
                        // configured delay before each request
                        Thread.sleep(PluginsFragment.timeout);
                        val response = client.newCall(request).execute()
                        if (response.isSuccessful) {
                            ans =  response
                        }
                        else{
                            response.body()?.close()
                        }
                    }
                    catch (e:Exception){
                        Log.e("DoGet", "Request Exception ${e.message}")
                    }
                    ans
                }
                deferred.await()
            }
        }
        /**
         * Params are sent as a URL-encoded form, and an empty map posts an empty form. The body
         * text is returned for any status, so error pages also come back as strings. Only
         * exceptions give null.
         */
        fun DoPost(url: String,_headers:Headers= Headers.of(mapOf("User-Agent" to "Mozilla/5.0")),
                   params: Map<String, String> = mapOf()
        ): String? {
            return runBlocking(Dispatchers.Default) {
                val paramBody = FormBody.Builder()
                for ((key, value) in params){
                    paramBody.add(key,value)
                }
                val request = Request.Builder()
                    .headers(_headers)
                    .url(url)
                    .post(paramBody.build())

                    .build()
                val deferred = async(Dispatchers.IO) {
                    var ans: String? = null
                    try{
                        // configured delay before each request
                        Thread.sleep(PluginsFragment.timeout);
                        val response = client.newCall(request).execute()
                        ans = response.body()?.string()
                    }
                    catch (e:Exception){
                        Log.e("DoGet", "Request Exception ${e.message}")
                    }
                    ans
                }
                deferred.await()
            }
        }
    }
}
