/*
 * This is the contract each channel source implements: a fixed name, a mutable index and enabled
 * flag, a method that builds playlist items, and LOR, which resolves one channel to a stream link
 * or null.
 */
package com.teldelia.onlinetvapp.plugins

import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.models.ChannelFromServer

import java.io.UnsupportedEncodingException

interface IPlugin {
    val name: String
    var index: Int
    var enabled: Boolean

    /**
     * The isLOR default of false lives on the interface, so calls made through IPlugin without it
     * get direct links.
     */
    @Throws(UnsupportedEncodingException::class)
    fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean = false): List<PlaylistItem>

    @Throws(UnsupportedEncodingException::class)
    fun LOR(channel: ChannelFromServer): String?
}
