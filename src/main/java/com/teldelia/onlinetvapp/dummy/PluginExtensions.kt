package com.teldelia.onlinetvapp.dummy

import android.util.Log
import com.teldelia.onlinetvapp.ui.PluginsFragment
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Returns the body text, null when the response has no body, or an empty string on any exception.
 */
fun DoGet(url: String, _headers: Headers = Headers.of(emptyMap())): String? {
    // A new client is built per call. Read and whole-call timeouts are both 5 seconds.
    val client = OkHttpClient().newBuilder().readTimeout(5, TimeUnit.SECONDS).callTimeout(5, TimeUnit.SECONDS).build()
    val request = Request.Builder().headers(_headers).url(url).build()
    return try {
        // Waits the configured delay before each request
        Thread.sleep(PluginsFragment.timeout)
        // Blocking (sleep plus synchronous execute), so callers must stay off the main thread.
        client.newCall(request).execute().body()?.string()
    } catch (ex: Exception) {
        Log.e("DoGet", "Request Exception " + ex.message)
        ""
    }
}
