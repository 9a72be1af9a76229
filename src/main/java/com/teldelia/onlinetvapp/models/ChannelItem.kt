/*
 * Holds a channel's display and playback details. Equality and hash code both use only the
 * lowercased chName, so items that differ only in name case or other fields count as one in sets
 * and maps.
 */
package com.teldelia.onlinetvapp.models

class ChannelItem(
    var chName: String,
    var chLogo: String?,
    var chGroup: String?,
    var chUserAgent: String?,
    var chLink: String,
    var provider: String?,
    var LOR: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is ChannelItem) {
            chName.toLowerCase() == other.chName.toLowerCase()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return chName.toLowerCase().hashCode()
    }
}
