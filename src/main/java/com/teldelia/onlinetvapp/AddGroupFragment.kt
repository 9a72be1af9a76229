/*
 * Shows a web page inside a fragment. onCreateView only inflates the layout. Once the host
 * activity exists, onActivityCreated looks up the WebView, turns off caching on API levels above
 * JELLY_BEAN_MR2, attaches a WebViewClient and then loads the group-adding page.
 */
package com.teldelia.onlinetvapp

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

class AddGroupFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.add_group_fragment, container, false)


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){//Api level verification
            val webView = requireView().findViewById<WebView>(R.id.webView)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        // A default WebViewClient keeps link navigation inside this WebView; it is attached before
        // loadUrl so the first load is covered too.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.webView).loadUrl("http://onlinetvapp.example/addGroupM.php")

    }

}
