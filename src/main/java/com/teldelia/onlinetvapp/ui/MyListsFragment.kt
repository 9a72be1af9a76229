/*
 * Shows the user's own lists and routes every change to MyListsViewModel. LiveData from the view
 * model fills the adapter, and the adapter's popup menu reports DELETE or EDIT back through
 * adapterCallback. The activity's shared floating button is claimed on each start to open an add
 * dialog. Add and edit use the same dialog class, each with its own callback into the view model.
 * On pause the adapter's current items are written back to the view model.
 */
package com.teldelia.onlinetvapp.ui

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer

import com.teldelia.onlinetvapp.MainActivity
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.MyListAdapter
import com.teldelia.onlinetvapp.base.BaseFragment
import com.teldelia.onlinetvapp.data.db.entity.MyList
import com.teldelia.onlinetvapp.dialogs.AddMyListsItemDialog
import com.teldelia.onlinetvapp.dummy.PopupMenuAction
import com.teldelia.onlinetvapp.viemodels.MyListsViewModel

class MyListsFragment : BaseFragment<MyListsViewModel>()  {

    private lateinit var adapter: MyListAdapter

    override fun getViewModelClass(): Class<MyListsViewModel> = MyListsViewModel::class.java

    override fun layoutId(): Int = R.layout.fragment_my_lists

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = MyListAdapter {item, action -> adapterCallback(item, action)}
    }

    override fun onStart() {
        super.onStart()
        // The button is shared activity state, so its icon and listener are reset every time this
        // fragment starts.
        MainActivity.fab.setImageResource(R.drawable.ic_add_black)
        MainActivity.fab.setOnClickListener {
            showAddItemDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_myList).apply {
            layoutManager = LinearLayoutManager(context)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_myList).adapter = adapter
        viewModel.myListLiveData.observe(viewLifecycleOwner, Observer {
            adapter.setData(it)
        })
    }

    private fun adapterCallback(item: MyList, action: PopupMenuAction) {
        when(action) {
            PopupMenuAction.DELETE -> {
                viewModel.deleteItem(item)
            }
            PopupMenuAction.EDIT -> {
                val dialog = AddMyListsItemDialog(
                        getString(R.string.dialog_edit_title),
                        getString(R.string.dialog_edit_button),
                        ::dialogCallbackEdit,
                        item
                )
                dialog.show(requireFragmentManager(), "AddList")
            }
            else -> {}
        }
    }

    private fun showAddItemDialog() {
        val dialog = AddMyListsItemDialog(
                getString(R.string.dialog_add_title),
                getString(R.string.dialog_add_button),
                ::dialogCallbackAdd,
                null
        )
        dialog.show(requireFragmentManager(), "AddList")
    }

    private fun dialogCallbackAdd(item: MyList) {
        viewModel.addItem(item)
    }

    private fun dialogCallbackEdit(item: MyList) {
        viewModel.updateItem(item)
    }

    override fun onPause() {
        super.onPause()
        // Hands whatever list the adapter holds right now to the view model before the fragment
        // leaves the foreground.
        viewModel.updateData(adapter.getItems())
    }
}
