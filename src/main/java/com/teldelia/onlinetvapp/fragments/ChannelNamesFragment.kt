/*
 * Displays a remote channel-name list in a WebView, with a progress bar shown until the client's
 * callback runs. onActivityCreated installs a client whose callback hides the bar and reveals the
 * WebView, then tries to enable mixed-content compatibility mode through reflection. It turns on
 * wide viewport and overview mode and finally loads the page, so every setting is in place before
 * loading starts.
 */
package com.teldelia.onlinetvapp.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.teldelia.onlinetvapp.R
import java.lang.reflect.Method

/**
 * A simple [Fragment] subclass.
 */
class ChannelNamesFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_channel_names, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<WebView>(R.id.channels_names_wv).webViewClient = MyWebViewClient {
            requireView().findViewById<ProgressBar>(R.id.ch_names_pb).visibility = View.GONE
            requireView().findViewById<WebView>(R.id.channels_names_wv).visibility = View.VISIBLE
        }
        // Looks up setMixedContentMode by reflection; if the lookup or the call fails, the error
        // is logged and the page still loads with default mixed-content handling.
        try {
            val m: Method = WebSettings::class.java.getMethod(
                "setMixedContentMode",
                *arrayOf<Class<*>>(
                    Int::class.java
                )
            )
            m.invoke(
                requireView().findViewById<WebView>(R.id.channels_names_wv).getSettings(),
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            )
            Log.i("WebSettings", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE")
        } catch (e: Exception) {
            Log.e("WebSettings", "Error calling setMixedContentMode: " + e.message, e)
        }
       // Together with overview mode, this zooms the page out so its full width fits the screen.
       requireView().findViewById<WebView>(R.id.channels_names_wv).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.channels_names_wv).settings.loadWithOverviewMode = true

        requireView().findViewById<WebView>(R.id.channels_names_wv).loadUrl("https://tvlist.example/list?provider=oktv")

    }
}
