// Stand-in for the Google Mobile Ads SDK (not served): the callbacks AdView reports to.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLoaded() {}
}
