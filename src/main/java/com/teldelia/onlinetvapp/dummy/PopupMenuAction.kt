/*
 * Names the two actions a popup menu can trigger: edit and delete.
 */
package com.teldelia.onlinetvapp.dummy

enum class PopupMenuAction {
    EDIT,
    DELETE
}
