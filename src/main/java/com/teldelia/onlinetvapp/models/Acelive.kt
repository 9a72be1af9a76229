/*
 * Holds one Acelive record's fields as strings, except provkey, which is untyped Any.
 */
package com.teldelia.onlinetvapp.models

data class Acelive(
    val cat: String,
    val cid: String,
    val dt: String,
    val fname: String,
    val name: String,
    val provkey: Any,
    val source: String,
    val tracker: String
)
