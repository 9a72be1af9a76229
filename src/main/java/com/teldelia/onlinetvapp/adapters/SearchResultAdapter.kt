/*
 * Lists search results in a RecyclerView, each row showing a logo, name, provider and favourite
 * and blacklist markers. Binding wires a row click to a popup whose two entries pass the row's
 * item with FAV or BL to the adapter's callback. The adapter never changes the list or item flags
 * itself. Focus changes scale the row up and back.
 */
package com.teldelia.onlinetvapp.adapters

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.dummy.GlideApp
import com.teldelia.onlinetvapp.dummy.SearchPopupAction
import com.teldelia.onlinetvapp.models.SearchItem

import kotlinx.android.synthetic.main.row_search.view.*

class SearchResultAdapter(private val items: List<SearchItem>?, private val clickListener: (SearchItem, SearchPopupAction) -> Unit
) : RecyclerView.Adapter<SearchResultAdapter.ItemViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_search, parent, false)
        // Each row is made focusable so key navigation can land on it and trigger the focus
        // scaling set up in bind.
        view.isFocusable = true
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null whenever the RecyclerView queries it; a null list throws here
        // and in onBindViewHolder.
        return items!!.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items!![position])
    }


    private fun showPopup(view: View, item: SearchItem) {

        // The gravity overload of PopupMenu exists from API 19, so older devices fall back to
        // default alignment; Gravity.END aligns the popup with the anchor's end edge.
        val popupMenu = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PopupMenu(view.context, view, Gravity.END)
        } else {
            PopupMenu(view.context, view)
        }

        // Force the popup to show item icons via the hidden MenuPopupHelper
        try {
            val fields = popupMenu.javaClass.declaredFields
            var i = 0
            while (i < fields.size) {
                val field = fields[i]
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
                i++
            }
        } catch (e: Exception) {
            // Reflection errors are printed and ignored; the listener and menu items are still set
            // up and the popup is shown.
            e.printStackTrace()
        }

        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.add_to_fav -> {
                    clickListener(item, SearchPopupAction.FAV)
                    return@setOnMenuItemClickListener true
                }
                R.id.add_to_bl -> {
                    clickListener(item, SearchPopupAction.BL)
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }
        }

        popupMenu.menuInflater.inflate(R.menu.search_popupmenu, popupMenu.menu)

        popupMenu.show()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SearchItem) {
            // The logo loads asynchronously, fitted inside the view, with a generic logo shown
            // while it loads.
            GlideApp.with(itemView.search_item_logo.context)
                .load(item.logo)
                .fitCenter()
                .placeholder(R.drawable.logo_other)
                .into(itemView.search_item_logo)


            itemView.search_item_title.text = item.name
            itemView.search_item_provider.text = item.provider
            // Listeners are reassigned on every bind, so a recycled holder opens the popup for its
            // current item rather than a previous one.
            itemView.setOnClickListener { showPopup(itemView, item) }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // A focused row grows 5% wider and 10% taller; losing focus animates it back
                    // to normal size.
                    itemView.animate().scaleX(1.05f).scaleY(1.1f)
                } else {
                    itemView.animate().scaleX(1f).scaleY(1f)
                }
            }

            // Both markers are cleared with resource 0 when their flag is off, because a recycled
            // holder would otherwise keep the previous row's icon.
            if(item.inFav) {
                itemView.search_iv_fav.setImageResource(R.drawable.ic_favorite)
            }else {
                itemView.search_iv_fav.setImageResource(0)
            }

            if(item.inBl) {
                itemView.search_iv_bl.setImageResource(R.drawable.ic_blacklist)
            }else {
                itemView.search_iv_bl.setImageResource(0)
            }
        }
    }


}
