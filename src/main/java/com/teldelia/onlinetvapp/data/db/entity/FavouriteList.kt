/*
 * Channel record with name, optional provider and logo, and favourite flag.
 */
package com.teldelia.onlinetvapp.data.db.entity

data class FavouriteList(
    var id:Long?,
    var ch_name: String,
    var ch_provider : String?,
    var ch_logo:String?,
    var ch_infav:Boolean = false
)
