// Stand-in for the Google Mobile Ads SDK (not served): called when MobileAds.initialize is done.
package com.google.android.gms.ads.initialization

interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus?)
}
