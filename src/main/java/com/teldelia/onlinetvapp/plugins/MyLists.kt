/*
 * Builds playlist items from the user's saved M3U lists. Every stored list is read from the
 * Kodein-injected database, disabled ones are skipped, and each enabled link is downloaded with a
 * fixed browser User-Agent and parsed by an M3UParser built from the channel logos. A failure on
 * one list is logged and the other lists still load. isLOR is not used, and LOR returns an empty
 * string.
 */
package com.teldelia.onlinetvapp.plugins

import android.util.Log
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.M3UParser
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer
import okhttp3.Headers
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import java.util.ArrayList

class MyLists : IPlugin, KodeinAware {
    /**
     * The database is resolved through this Kodein, which needs OnlineTvApp.APP_CONTEXT set before
     * otaDatabase is first read.
     */
    override val kodein: Kodein by kodein(OnlineTvApp.APP_CONTEXT)
    override var index: Int = 0
    override var enabled: Boolean = false
    private val otaDatabase: OTADatabase by instance()
    override val name: String
        get() = "MyLists"

    private val headers = mapOf(
        "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36)"
    )
    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        // One parser serves all lists, and the list name is passed on each parse call.
        val parser = M3UParser(channelLogos)
        val result: MutableList<PlaylistItem> = ArrayList()

        for (myList in otaDatabase.myListsDao().getAll()) {
            if (!myList.isEnabled) continue

            try {
                val playlist = myList.link
                val okHeaders = Headers.of(headers)
                val data = NetworkUtils.DoGet(playlist, okHeaders)
                if (data != null) {
                    val list = parser.parse(data, myList.name)
                    result.addAll(list)
                }
            } catch (e: Exception) {
                e.message?.let { Log.e("MyLists", it) }
            }
        }
        return result
    }

    override fun LOR(channel: ChannelFromServer): String {
        return ""
    }
}
