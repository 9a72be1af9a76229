/*
 * Provides the ads SDK's initialization listener as a single object whose completion callback
 * ignores the status and does nothing.
 */
package com.teldelia.onlinetvapp

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object OnlineTvAppOnCreateListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {}
}
