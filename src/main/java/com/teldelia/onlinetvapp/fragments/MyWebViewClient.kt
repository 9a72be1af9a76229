/*
 * Runs the given callback each time the WebView reports that a page finished loading.
 */
package com.teldelia.onlinetvapp.fragments

import android.webkit.WebView
import android.webkit.WebViewClient

class MyWebViewClient(private val onLoaded: () -> Unit) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onLoaded()
    }
}
