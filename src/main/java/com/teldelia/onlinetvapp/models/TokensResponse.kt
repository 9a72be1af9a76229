/*
 * Carries a required result string plus nullable token, rt and message; message defaults to null
 * when the constructor omits it.
 */
package com.teldelia.onlinetvapp.models

data class TokensResponse(
    val result: String,
    val token: String?,
    val rt: String?,
    val message: String? = null
)
