/*
 * Enumerates the two choices a search popup can return: FAV and BL.
 */
package com.teldelia.onlinetvapp.dummy

enum class SearchPopupAction {
    FAV,
    BL
}
