/*
 * Wraps the server's HTTP endpoints: each method takes a URL from Hosts, sends it through
 * NetworkUtils with the app's User-Agent header, and parses the JSON reply with Gson or
 * JsonParser. Every method catches any exception, logs it and returns a fallback instead: 0 for
 * the counts, null for groups, logos and search, and false for register. Callers can only detect
 * failure through these values, so a real count of 0 looks the same as a failed request.
 */
package com.teldelia.onlinetvapp.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.data.db.entity.GroupsList
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.SearchItemsList
import okhttp3.Headers

class ApiUtils(private val gson: Gson) {

    /**
     * Built once per instance, but channelSearch and register build their own identical local maps
     * instead.
     */
    private val headers = mapOf("User-Agent" to OnlineTvApp.internalUserAgent)

    fun getGroupsCount(): Int{
        return try {
            // Posts now=0 and reads groups_count as an Int; a missing field or a non-object reply
            // throws and so yields 0.
            JsonParser().parse(NetworkUtils.DoPost(Hosts.API_GROUPS_COUNT, Headers.of(headers), mapOf("now" to "0"))).asJsonObject.get("groups_count").asInt
        } catch (e: Exception){
            // Only a non-null message is logged, and the exception itself is then dropped.
            e.message?.let{Log.e("API GroupsCount", it)}
            0
        }
    }

    fun getLogosCount(): Int{
        return try {
            JsonParser().parse(NetworkUtils.DoGet(Hosts.API_LOGOS_COUNT, Headers.of(headers))).asJsonObject.get("logos_count").asInt
        } catch (e: Exception){
            e.message?.let{Log.e("API LogosCount", it)}
            0
        }
    }


    fun getGroups(): GroupsFromServer? {
        return try {
            val json = NetworkUtils.DoPost(Hosts.API_GROUPS, Headers.of(headers), mapOf("now" to "0"))
            // Gson fills GroupsFromServer by field name, so the groups must sit under
            // result.groups in the reply.
            gson.fromJson(json, GroupsFromServer::class.java)
        } catch (e: Exception){
            e.message?.let{Log.e("Api:Get Groups", it)}
            null
        }
    }

    fun getLogos(): LogosFromServer? {
        return try {
            val json = NetworkUtils.DoGet(Hosts.API_LOGOS, Headers.of(headers))
            gson.fromJson(json, LogosFromServer::class.java)
        } catch (e: Exception){
            e.message?.let{Log.e("Api:Get Logos", it)}
            null
        }
    }

    /**
     * The query is URL-encoded inside Hosts.API_SEARCH before the GET is sent.
     */
    fun channelSearch(query: String): SearchItemsList?{
        return try {
            val headers = mapOf("User-Agent" to OnlineTvApp.internalUserAgent)
            val json = NetworkUtils.DoGet(Hosts.API_SEARCH(query), Headers.of(headers))
            gson.fromJson(json, SearchItemsList::class.java)
        } catch (e: Exception) {
            e.message?.let{Log.e("ChannelSearchApi", it)}
            null
        }
    }

    fun register(): Boolean {
        val headers = mapOf("User-Agent" to OnlineTvApp.internalUserAgent)
        try {
            // Registration is a plain GET with no body.
            var r = NetworkUtils.DoGet(Hosts.API_REGISTER, Headers.of(headers))
            val status = gson.fromJson(r, ApiStatus::class.java)
        // Success requires the status field to equal exactly "ok"; any other value, or a failed
        // request, gives false.
        return status.status == "ok"
        } catch (e: Exception) {
            Log.e("Registration", e.toString())
            return  false
        }

    }

    /**
     * Models the groups reply, where the list is nested inside a result object; it is separate
     * from api.Result.
     */
    class GroupsFromServer (val status: String, val result: Result) {
        class Result(val groups: List<GroupsList>)
    }

    class LogosFromServer (@SerializedName("Logos") val logos: List<LogoList>)
}
