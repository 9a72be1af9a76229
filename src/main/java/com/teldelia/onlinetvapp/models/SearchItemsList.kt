/*
 * Holds the SearchItem list Gson reads from the JSON key Channels.
 */
package com.teldelia.onlinetvapp.models

import com.google.gson.annotations.SerializedName

data class SearchItemsList(@SerializedName("Channels") val channels: List<SearchItem>)
