/*
 * Shows a popup menu anchored to a row view and reports which of two actions was picked for the
 * row's item. A subclass holder calls showPopup with the item it is bound to. The click lambda
 * captures that item, so a click reports the item that was shown when the menu opened. The item
 * goes to the constructor's callback, paired with EDIT or DELETE.
 */
package com.teldelia.onlinetvapp.adapters

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.data.db.entity.OtaEntity
import com.teldelia.onlinetvapp.dummy.PopupMenuAction

open class PopupMenuViewHolder<T : OtaEntity>(itemView: View, private val clickListener: (T, PopupMenuAction) -> Unit) : RecyclerView.ViewHolder(itemView) {

    open fun showPopup(view: View, item:T) {
        val popupMenu = PopupMenu(view.context, view)

        // Force the popup to show item icons via the hidden MenuPopupHelper
        try {
            val fields = popupMenu.javaClass.declaredFields

            for (i in fields.indices) {
                val field = fields[i]
                // The popup's declared fields are scanned by name; if none matches, the loop
                // simply ends and the menu opens with default styling.
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field[popupMenu]
                    val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper.getMethod(
                        "setForceShowIcon", Boolean::class.java
                    )
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: Exception) {
            // Failures here are only printed; execution continues, so the menu still gets its
            // listener and opens, possibly without icons.
            e.printStackTrace()
        }

        // Edit and delete ids map to their actions and return true to mark the click handled; any
        // other id returns false.
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.edit -> {
                    clickListener(item, PopupMenuAction.EDIT)
                    return@setOnMenuItemClickListener true
                }
                R.id.delete -> {
                    clickListener(item, PopupMenuAction.DELETE)
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }
        }
        popupMenu.menuInflater.inflate(R.menu.rv_popupmenu, popupMenu.menu)
        popupMenu.show()
    }
}
