/*
 * Gson target for one entry of the Lime playlist; getLinks reads only name_ru, image and url.
 */
package com.teldelia.onlinetvapp.plugins

data class LimeChannel(
    val epg_id: Int,
    val hasEpg: Boolean,
    val href: String,
    val id: Int,
    val image: String,
    val is_foreign: Boolean,
    val name_en: String,
    val name_ru: String,
    val region_code: Int,
    val tz: Int,
    val url: String,
    val url_sound: String
)
