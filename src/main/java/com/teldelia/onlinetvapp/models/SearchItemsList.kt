package com.teldelia.onlinetvapp.models

data class SearchItemsList(val Channels: List<SearchItem>)
