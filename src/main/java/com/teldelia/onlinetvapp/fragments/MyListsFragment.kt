/*
 * Shows the user's MyList entries in a RecyclerView and lets the user add, edit and delete them
 * through the activity's floating action button, a per-row popup menu and AddMyListsItemDialog.
 * cacheList is the one list the adapter renders. LiveData results from MyListsViewModel replace
 * its contents, and the dialog and popup callbacks change it in place and then notify the adapter.
 * The adapter and view model are created in onCreate, so they exist before onViewCreated wires the
 * RecyclerView and the observer. Additions and the whole cache are written through updateData, and
 * deletions go straight to deleteList.
 */
package com.teldelia.onlinetvapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.MyListAdapter
import com.teldelia.onlinetvapp.data.db.entity.MyList
import com.teldelia.onlinetvapp.dialogs.AddMyListsItemDialog
import com.teldelia.onlinetvapp.dummy.PopupMenuAction
import com.teldelia.onlinetvapp.viemodels.MyListsViewModel

class MyListsFragment : Fragment() {

    private lateinit var adapter: MyListAdapter
    private var fab: FloatingActionButton? = null
    private lateinit var viewModel: MyListsViewModel
    /**
     * The adapter receives this same list instance, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private val cacheList: MutableList<MyList> = mutableListOf()


    companion object {
        fun newInstance(): MyListsFragment {
            return MyListsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Popup menu selections on a row come back here with the row's MyList and are routed to
        // adapterCallback.
        adapter = MyListAdapter(cacheList) { myList, popupMenuAction ->
            adapterCallback(myList, popupMenuAction)
        }
        viewModel = ViewModelProviders.of(this).get(MyListsViewModel::class.java)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_lists_, container, false)
    }


    override fun onStart() {
        super.onStart()
        // find FAB
        fab = activity!!.findViewById<View>(R.id.tabs_fab) as FloatingActionButton
        // The button is looked up in the activity rather than in this fragment's view, so its icon
        // and click listener are set again on every start.
        fab?.setImageResource(R.drawable.ic_add_black)
        fab?.setOnClickListener {
            showAddItemDialog()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // if fragment or activity is not active hide FAB
        fab?.hide()
    }

    override fun onResume() {
        super.onResume()
        // if fragment or activity is active show FAB
        fab?.show()
    }

    override fun onPause() {
        // This saves the whole cached list, which also covers edits from dialogCallbackEdit, since
        // that callback does not save on its own.
        super.onPause()
        // update our db
        viewModel.updateData(cacheList)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // connect RecyclerView with Manager
        requireView().findViewById<RecyclerView>(R.id.rv_myList).layoutManager =
                LinearLayoutManager(context)
        // connect RecyclerView with Adapter
        requireView().findViewById<RecyclerView>(R.id.rv_myList).adapter = adapter
        // Observe LiveData
        viewModel.itemsLiveData.observe(viewLifecycleOwner, Observer { result ->
            cacheList.clear()
            cacheList.addAll(result)
            // Results replace the contents of cacheList in place, so a full refresh is signalled.
            adapter.notifyDataSetChanged()
        })
        // Requests the items only after the observer is registered, and the result arrives through
        // that observer.
        viewModel.getItems()
    }


    // popup menu callbacks
    private fun adapterCallback(item: MyList, action: PopupMenuAction) {
        when (action) {
            PopupMenuAction.EDIT -> {
                val title: String = getString(R.string.dialog_edit_title)
                val button: String = getString(R.string.dialog_edit_button)
                // The position is looked up when the dialog is created, and the edited copy is
                // later written back at that index.
                AddMyListsItemDialog(title, button, { dialogCallbackEdit(it, cacheList.indexOf(item)) }, item).show(
                        requireFragmentManager(), "AddList"
                )
            }
            PopupMenuAction.DELETE -> {
                // The index is read before the item leaves cacheList, because indexOf could no
                // longer find it afterwards.
                adapter.notifyItemRemoved(cacheList.indexOf(item))
                viewModel.deleteList(item)
                cacheList.remove(item)
            }
        }
    }

    // Show dialog window
    private fun showAddItemDialog() {
        val title: String = getString(R.string.dialog_add_title)
        val button: String = getString(R.string.dialog_add_button)
        // Unlike the edit path, no existing item is passed, and the result comes back through
        // dialogCallbackAdd.
        AddMyListsItemDialog(title, button, { dialogCallbackAdd(it) }, null).show(
                requireFragmentManager(), "AddList"
        )
    }

    // callback from dialog window
    private fun dialogCallbackAdd(item: MyList) {
        cacheList.add(item)
        // The item is appended at the end, so lastIndex is its position; with 3 items already
        // present, it is inserted at index 3.
        adapter.notifyItemInserted(cacheList.lastIndex)
        // The new item is saved right away instead of waiting for onPause.
        viewModel.updateData(cacheList)

    }

    private fun dialogCallbackEdit(item: MyList, position: Int) {
        cacheList[position] = item
        adapter.notifyItemChanged(position)
    }


}
