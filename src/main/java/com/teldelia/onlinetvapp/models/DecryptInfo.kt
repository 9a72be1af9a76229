/*
 * Holds the list Gson reads from the JSON key Channel as decryptVars.
 */
package com.teldelia.onlinetvapp.models

import com.google.gson.annotations.SerializedName

data class DecryptInfo(@SerializedName("Channel") val decryptVars: List<CryptedChannel>)
