/*
 * Immutable value record pairing chname with a lastUpdated number and a success flag; data class
 * equality compares all three fields.
 */
package quadevex.models

data class ChannelUpdateStatus(
    val chname: String,
    val lastUpdated: Long,
    val isUpdateSucces: Boolean,
)
