/*
 * Wraps a list of CdnItem entries under a single Channels property.
 */
package com.teldelia.onlinetvapp.models

data class ServerCdn(
    val Channels: List<CdnItem>
)
