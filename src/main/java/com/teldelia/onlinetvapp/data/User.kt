package com.teldelia.onlinetvapp.data

/**
 * As a data class, equality and hashing compare both name and age.
 */
data class User(
    val userName: String,
    val userAge: Int
)
