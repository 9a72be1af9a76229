/*
 * Builds every server URL from one host. The host is re-read from a system property on each
 * access, so a changed property applies to the next URL built, and the built-in default is used
 * only when the property is unset. Query values passed to API_SEARCH and API_CHANNELS are encoded
 * as UTF-8 form data.
 */
package com.teldelia.onlinetvapp.api

import java.net.URLEncoder

object Hosts {

    // Runs and tests point the app at another API server with -Dota.api.host=http://host:port
    private val API_HOST get() = System.getProperty("ota.api.host") ?: "http://203.0.113.10:8081"

    val API_REGISTER get() = "${API_HOST}/register"

    val API_GROUPS get() = "${API_HOST}/groups"

    val API_GROUPS_COUNT get() = "${API_HOST}/groups?count"

    val API_LOGOS get() = "${API_HOST}/logos"

    val API_LOGOS_COUNT get() = "${API_HOST}/logos?count"

    /**
     * URLEncoder uses form encoding, so a space becomes + (e.g. "news 24" gives r=news+24).
     */
    fun API_SEARCH(query: String): String = "${API_HOST}/search?r=${URLEncoder.encode(query, "UTF-8")}"

    // The name parameter is only appended when given
    fun API_CHANNELS(provider: String?, name: String? = null): String =
        "${API_HOST}/channels?provider=${provider?.let { URLEncoder.encode(it, "UTF-8") }}" + (name?.let { "&name=${URLEncoder.encode(it, "UTF-8")}" } ?: "")

    val API_ADDGROUP get() = "${API_HOST}/addGroup"

    val API_CHECK_UPDATE get() = "${API_HOST}/lastversion"

    val API_DEADLINE get() = "${API_HOST}/deadline"

    val API_ZKEYS get() = "${API_HOST}/zkeys"

    fun API_KEY_UPDATE(chName: String): String = "${API_HOST}/updateKey?ch=${chName}"
}
