/*
 * Shows a list of MyList entries in a RecyclerView, each row with a name, a link, an enabled
 * checkbox and a context-menu button. The owner supplies rows through setData and reads them back
 * through getItems. setData either swaps in the new list at once or diffs it against the current
 * one. Toggling a checkbox writes into the MyList objects held by the adapter, and choices from a
 * row's popup reach clickListener through the PopupMenuViewHolder base. The menu button and
 * checkbox grow while focused and shrink back when focus leaves.
 */
package com.teldelia.onlinetvapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.data.db.entity.MyList
import com.teldelia.onlinetvapp.dummy.PopupMenuAction
import com.teldelia.onlinetvapp.helpers.GenericDiffCallback

/**
 * clickListener receives the row's MyList together with the PopupMenuAction picked from its popup;
 * each ViewHolder hands it to its base class.
 */
class MyListAdapter(private val clickListener: (item: MyList, action: PopupMenuAction) -> Unit) :
    RecyclerView.Adapter<MyListAdapter.ViewHolder>() {

    /**
     * Current rows. Only setData replaces this list, and getItemCount, onBindViewHolder and the
     * checkbox listener all read from it.
     */
    private var data = listOf<MyList>()

    inner class ViewHolder(itemView: View) : PopupMenuViewHolder<MyList>(itemView, clickListener) {
        fun bind(item: MyList) {

            // The button is looked up again inside the click so showPopup gets it as the anchor,
            // along with the item from this binding.
            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu).setOnClickListener {
                val view = itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu)
                showPopup(view, item)
            }
            itemView.findViewById<MaterialTextView>(R.id.tv_listName).text = item.name
            itemView.findViewById<MaterialTextView>(R.id.tv_listLink).text = item.link
            itemView.findViewById<MaterialCheckBox>(R.id.chb_list_enabled).isChecked = item.isEnabled
            // Toggling writes straight into the row's MyList in data (a diff may keep this row
            // bound to an older copy), so the list from getItems carries the change.
            itemView.findViewById<MaterialCheckBox>(R.id.chb_list_enabled)
                .setOnCheckedChangeListener { _, isChecked ->
                    data[adapterPosition].isEnabled = isChecked
                }
            // When focused, the menu button grows to 1.8 times its size on both axes, and it
            // returns to 1.0 when focus leaves.
            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu)
                .setOnFocusChangeListener { _, hasFocus ->
                    //scale up on focus, return to regular on focus loss

                    when (hasFocus) {
                        true ->
                            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu)
                                .animate().scaleX(1.8f).scaleY(1.8f)
                        false ->
                            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu)
                                .animate().scaleX(1.0f).scaleY(1.0f)
                    }
                }
//other buttons on focus
            itemView.findViewById<MaterialCheckBox>(R.id.chb_list_enabled)
                .setOnFocusChangeListener { _, hasFocus ->
                    //scale up on focus, return to regular on focus loss
                    when (hasFocus) {
                        // The checkbox grows only vertically, to 1.8 times its height, while
                        // focused.
                        true ->
                            itemView.findViewById<MaterialCheckBox>(R.id.chb_list_enabled)
                                .animate().scaleY(1.8f)
                        false ->
                            itemView.findViewById<MaterialCheckBox>(R.id.chb_list_enabled)
                                .animate().scaleY(1.0f)
                    }
                }
            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu)
                .setOnFocusChangeListener { _, hasFocus ->
                    //scale up on focus, return to regular on focus loss

                    when (hasFocus) {
                        true ->
                            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu)
                                .animate().scaleX(1.8f).scaleY(1.8f)
                        false ->
                            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu)
                                .animate().scaleX(1.0f).scaleY(1.0f)
                    }
                }
        }
    }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.row_mylist, parent, false)
        return ViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Runs for each position that scrolls in or is rebound after a diff, so every listener is
     * reinstalled for the row's current item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    /**
     * Returns the list object held in data itself, so the caller sees checkbox toggles made since
     * the last setData.
     */
    fun getItems(): List<MyList> = data

    /**
     * The first non-empty load, or any load while data is empty, skips diffing and redraws
     * everything. Later loads animate only the rows that changed.
     */
    fun setData(newData: List<MyList>) {
        if (data.isEmpty()) {
            // no need for diff if previous list was empty
            data = newData
            notifyDataSetChanged()
        } else {
            // The diff has to run against the old list before data is reassigned. data must hold
            // newData before dispatchUpdatesTo, because the rebinds it triggers read from data.
            val result = DiffUtil.calculateDiff(BlackListDiffCallback(data, newData))
            data = newData
            result.dispatchUpdatesTo(this)
        }
    }

    /**
     * Contents compare name and link only and leave out isEnabled. For example, a new list going
     * from [A enabled] to [A disabled] dispatches no change, and the row keeps its current
     * checkbox. Item identity comes from GenericDiffCallback.
     */
    class BlackListDiffCallback(private val oldList: List<MyList>, private val newList: List<MyList>) :
        GenericDiffCallback<MyList>(oldList, newList) {
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.name == newItem.name && oldItem.link == newItem.link
        }
    }
}
