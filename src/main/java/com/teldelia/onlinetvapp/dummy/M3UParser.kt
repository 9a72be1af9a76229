package com.teldelia.onlinetvapp.dummy

import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem

class M3UParser(private val channelLogos: List<LogoList>) {
    private val attribute = Regex("([\\w-]+)=\"([^\"]*)\"")

    /**
     * Each #EXTINF line and the next line that is not a comment give one item, provided by the
     * list. The name follows the comma after the attributes; without tvg-logo the logo is looked
     * up by name, ignoring case.
     */
    fun parse(text: String, listName: String): List<PlaylistItem> {
        val items = mutableListOf<PlaylistItem>()
        var info: String? = null
        for (line in text.lines().map { it.trim() }.filter { it.isNotEmpty() }) {
            if (line.startsWith("#EXTINF")) info = line
            else if (!line.startsWith("#") && info != null) {
                val attrs = attribute.findAll(info).associate { it.groupValues[1] to it.groupValues[2] }
                val name = attribute.replace(info, "").substringAfter(',').trim()
                val logo = attrs["tvg-logo"]?.takeIf { it.isNotEmpty() }
                    ?: channelLogos.firstOrNull { it.name.equals(name, true) }?.link
                items.add(PlaylistItem(null, null, name, logo, attrs["group-title"], null, line, listName))
                info = null
            }
        }
        return items
    }
}
