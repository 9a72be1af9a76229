/*
 * Maps one server entry through Gson's SerializedName keys; chkey alone is nullable and
 * reassignable, and every other field is a non-null val.
 */
package com.teldelia.onlinetvapp.models

import com.google.gson.annotations.SerializedName

data class CryptedChannel(
    @SerializedName("chkey")
    var chkey: String?,
    @SerializedName("chname")
    val chname: String,
    @SerializedName("created")
    val created: String,
    @SerializedName("host")
    val host: String,
    @SerializedName("iv")
    val iv: String
)
