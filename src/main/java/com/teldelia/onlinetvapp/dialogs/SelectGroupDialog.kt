/*
 * Shows a GroupsAdapter supplied by the caller as a vertical list in a borderless dialog with no
 * title; what a tap on an item does is up to that adapter.
 */
package com.teldelia.onlinetvapp.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.GroupsAdapter

class SelectGroupDialog(private val adapter: GroupsAdapter) : DialogFragment(){
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent background and no title leave only the list layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_grouplist, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_groups).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Inside apply, a bare adapter would name the RecyclerView's own property, so the
            // qualified this points at the dialog's constructor field.
            adapter = this@SelectGroupDialog.adapter
        }
    }
}
