/*
 * Base DiffUtil callback over two OtaEntity list snapshots, where an old and a new item count as
 * the same item exactly when their id values match; subclasses still must implement
 * areContentsTheSame.
 */
package com.teldelia.onlinetvapp.helpers

import androidx.recyclerview.widget.DiffUtil

import com.teldelia.onlinetvapp.data.db.entity.OtaEntity

abstract class GenericDiffCallback<T : OtaEntity>(private val oldList: List<T>,
                                                  private val newList: List<T>) :
    DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Prints every identity check to standard output, so a large diff writes one line per
        // comparison.
        println("Items the same -> ${oldList[oldItemPosition].id == newList[newItemPosition].id}")
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

}
