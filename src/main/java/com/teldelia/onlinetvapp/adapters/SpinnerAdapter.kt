/*
 * Feeds a list of strings to a spinner, drawing both the closed view and each dropdown entry from
 * the row_group layout's title text.
 */
package com.teldelia.onlinetvapp.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.google.android.material.textview.MaterialTextView
import com.teldelia.onlinetvapp.R

class SpinnerAdapter(private val ctx: Context, layoutId: Int, private var data: List<String>
) : ArrayAdapter<String>(ctx, layoutId, data) {

    /**
     * Only this class's data is swapped; ArrayAdapter keeps the list passed to its constructor,
     * which is why count and item reads are overridden to use data.
     */
    fun setData(newData: List<String>) {
        data = newData
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): String {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * convertView is not reused; each call inflates a fresh row and returns just its title view.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val txt = View.inflate(ctx, R.layout.row_group, null).findViewById<MaterialTextView>(R.id.tv_title)
        txt.text = data[position]
        return txt
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val txt = View.inflate(ctx, R.layout.row_group, null).findViewById<MaterialTextView>(R.id.tv_title)
        txt.text = data[position]
        return txt
    }
}
