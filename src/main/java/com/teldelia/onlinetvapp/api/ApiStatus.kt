/*
 * Holds a server status reply; register() treats status "ok" as success.
 */
package com.teldelia.onlinetvapp.api

data class ApiStatus (val error: String?, val result: Result?, val status: String, val code: String?)
