/*
 * Maps a plugin name to a freshly constructed IPlugin and exposes the list of names the app
 * offers. Callers take names from getPluginNames and pass them to GetPlugin. Each of the 19 listed
 * names has a matching branch, so any listed name yields an instance.
 */
package com.teldelia.onlinetvapp.factory

import com.teldelia.onlinetvapp.plugins.AceStream
import com.teldelia.onlinetvapp.plugins.AllPlay
import com.teldelia.onlinetvapp.plugins.BlackZone
import com.teldelia.onlinetvapp.plugins.Doma
import com.teldelia.onlinetvapp.plugins.Freetv
import com.teldelia.onlinetvapp.plugins.Hochu
import com.teldelia.onlinetvapp.plugins.IPlugin
import com.teldelia.onlinetvapp.plugins.Kineskop
import com.teldelia.onlinetvapp.plugins.Lime
import com.teldelia.onlinetvapp.plugins.MediaBay
import com.teldelia.onlinetvapp.plugins.MyLists
import com.teldelia.onlinetvapp.plugins.OkTv
import com.teldelia.onlinetvapp.plugins.Peers
import com.teldelia.onlinetvapp.plugins.StandartTV
import com.teldelia.onlinetvapp.plugins.Strah
import com.teldelia.onlinetvapp.plugins.Topchan
import com.teldelia.onlinetvapp.plugins.Viks
import com.teldelia.onlinetvapp.plugins.Voka
import com.teldelia.onlinetvapp.plugins.Yandex
import com.teldelia.onlinetvapp.plugins.Zabava

/**
 * Matching is exact and case-sensitive, and spellings differ from class names: "Standarttv" builds
 * StandartTV and "FreeTV" builds Freetv. Every call creates a new instance, so no plugin state is
 * shared between callers.
 */
fun GetPlugin(name: String): IPlugin {
    // A name with no branch, including a listed name in different casing such as "doma", throws
    // NullPointerException rather than returning null.
    return when (name) {
        "Doma" -> Doma()
        "Standarttv" -> StandartTV()
        "MyLists" -> MyLists()
        "FreeTV" -> Freetv()
        "Kineskop" -> Kineskop()
        "Peers" -> Peers()
        "Zabava" -> Zabava()
        "Lime" -> Lime()
        "Topchan" -> Topchan()
        "Viks" -> Viks()
        "BlackZone" -> BlackZone()
        "Hochu" -> Hochu()
        "OkTv" -> OkTv()
        "AceStream" -> AceStream()
        "MediaBay" -> MediaBay()
        "Voka" -> Voka()
        "Strah" -> Strah()
        "Yandex" -> Yandex()
        "AllPlay" -> AllPlay()
        else -> throw NullPointerException()
    }
}

/**
 * Returns the same ArrayList object on every access, so entries a caller adds or removes are seen
 * by every later caller.
 */
val getPluginNames: ArrayList<String>
    get() = pluginNames

/**
 * This order is the order callers see, and it differs from the branch order in GetPlugin.
 */
private val pluginNames: ArrayList<String> = arrayListOf("Doma", "Standarttv", "FreeTV", "MyLists",
    "Kineskop", "Peers", "Zabava", "Lime",
    "Topchan", "Viks", "BlackZone", "Hochu",
    "OkTv", "AceStream", "MediaBay", "Voka",
    "Strah","Yandex","AllPlay")
