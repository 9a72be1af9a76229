/*
 * Shows the blacklist in a RecyclerView and routes add, edit and delete actions to
 * BlackListViewModel. The adapter is built in onCreate, attached in onViewCreated and fed from the
 * view model's LiveData. In onStart the floating action button held on MainActivity is repointed
 * to open an add dialog. Row popup actions either open an edit dialog preloaded with the item or
 * delete it at once, and both dialogs return a Blacklist through callbacks that call the view
 * model.
 */
package com.teldelia.onlinetvapp.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.teldelia.onlinetvapp.MainActivity
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.BlackListAdapter
import com.teldelia.onlinetvapp.base.BaseFragment
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.dialogs.AddBlItemDialog
import com.teldelia.onlinetvapp.dummy.PopupMenuAction
import com.teldelia.onlinetvapp.factory.getPluginNames
import com.teldelia.onlinetvapp.viemodels.BlackListViewModel
import kotlinx.android.synthetic.main.fragment_black_list.*

class BlackListFragment : BaseFragment<BlackListViewModel>() {

    private lateinit var adapter: BlackListAdapter
    val plugins = getPluginNames

    override fun layoutId(): Int = R.layout.fragment_black_list

    override fun getViewModelClass(): Class<BlackListViewModel> = BlackListViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so the same adapter instance is reattached each time the view is
        // recreated.
        adapter = BlackListAdapter { item, action -> adapterCallback(item, action) }
    }

    override fun onStart() {
        super.onStart()
        // The button is shared through MainActivity, so this fragment resets its icon and click
        // listener whenever it starts again.
        MainActivity.fab.setImageResource(R.drawable.ic_add_black)
        MainActivity.fab.setOnClickListener {
            showAddItemDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bl_rv.layoutManager = LinearLayoutManager(context)
        bl_rv.adapter = adapter
        viewModel.blacklistLiveData.observe(viewLifecycleOwner, Observer { adapter.setData(it) })
    }

    private fun adapterCallback(item: Blacklist, action: PopupMenuAction) {
        when(action){
            PopupMenuAction.EDIT -> {
                AddBlItemDialog("Edit item", "Edit", {dialogCallbackEdit(it)}, item).show(
                    requireFragmentManager(),
                    "AddList"
                )
            }
            PopupMenuAction.DELETE -> viewModel.deleteItem(item)
            else -> {}
        }
    }

    private fun dialogCallbackAdd(item: Blacklist) {
        viewModel.addItem(item)
    }

    private fun dialogCallbackEdit(item: Blacklist) {
        viewModel.updateItem(item)
    }

    private fun showAddItemDialog() {
        AddBlItemDialog("Add item", "Add", {dialogCallbackAdd(it)}, null).show(requireFragmentManager(), "AddBlackItem")
    }
}
