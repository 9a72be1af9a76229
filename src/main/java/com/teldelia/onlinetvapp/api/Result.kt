/*
 * Payload carried in ApiStatus.result; groups and both access times may be absent.
 */
package com.teldelia.onlinetvapp.api

import com.teldelia.onlinetvapp.models.Groups

data class Result (val blocked: Int, val groups: List<Groups>?, val last_access: Long?, val next_access: Long?)
