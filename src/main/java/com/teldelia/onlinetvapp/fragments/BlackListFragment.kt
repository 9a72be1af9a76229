/*
 * Shows a blacklist in a RecyclerView backed by a local cache that the user edits through a dialog
 * and the activity's floating button, and hands that cache back to the view model on every pause.
 * The adapter is built in onCreate over cacheList, so each add, edit or delete mutates that same
 * list and then notifies the adapter. Live data fills the cache only while it is empty, so later
 * emissions do not overwrite local edits.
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
import com.teldelia.onlinetvapp.adapters.BlackListAdapter
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.dialogs.AddBlItemDialog
import com.teldelia.onlinetvapp.dummy.PopupMenuAction
import com.teldelia.onlinetvapp.factory.getPluginNames
import com.teldelia.onlinetvapp.viemodels.BlackListViewModel

class BlackListFragment : Fragment() {
    private lateinit var viewModel: BlackListViewModel
    private lateinit var fab: FloatingActionButton
   private lateinit var adapter: BlackListAdapter
   /**
    * Passed to the adapter by reference; every change must go through this list and be followed by
    * a matching notify call.
    */
   private val cacheList: MutableList<Blacklist> = ArrayList()
   val plugins = getPluginNames

 override  fun onCreate(savedInstanceState: Bundle?) {
     super.onCreate(savedInstanceState)
     adapter = BlackListAdapter(cacheList) { item, action -> adapterCallback(item, action) }
     viewModel = ViewModelProviders.of(this).get(BlackListViewModel::class.java)
 }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_black_list, container, false
        )
    }

    override fun onStart() {
        super.onStart()

        // The button belongs to the host activity, so it is re-pointed at this screen's add dialog
        // on every start.
        fab = activity!!.findViewById(R.id.fab)
        fab.setImageResource(R.drawable.ic_add_black)
        fab.setOnClickListener { showAddItemDialog() }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.bl_rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.bl_rv).adapter = adapter

        viewModel.blackListLiveData().observe(viewLifecycleOwner, Observer {
            // An empty emission leaves the cache empty, so the next emission can still fill it.
            if(cacheList.isEmpty()){
                cacheList.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.getItems()
    }

    private fun adapterCallback(item: Blacklist, action: PopupMenuAction){
        when(action){
            PopupMenuAction.EDIT ->{
                // The index is looked up only when the dialog returns, by equality with the
                // original item, and the edited item replaces that slot.
                AddBlItemDialog("Edit item", "Edit", {editedItem -> dialogCallbackEdit(editedItem, cacheList.indexOf(item))}, item).show(requireFragmentManager(), "AddList")
            }
            PopupMenuAction.DELETE ->{
                // The position is taken before the removal, while the item is still in the list.
                adapter.notifyItemRemoved(cacheList.indexOf(item))
                cacheList.remove(item)
            }
            else -> {}
        }
    }

    private fun dialogCallbackAdd(item: Blacklist){
        cacheList.add(item)
        adapter.notifyItemInserted(cacheList.lastIndex)
    }

    private fun dialogCallbackEdit(item: Blacklist, index:Int){
        cacheList[index] = item
        adapter.notifyItemChanged(index)
    }

    private fun showAddItemDialog(){
        AddBlItemDialog("Add item", "Add", {newItem -> dialogCallbackAdd(newItem)}, null).show(requireFragmentManager(), "AddBlackItem")
    }

    override fun onPause() {
        super.onPause()
        // Pushes the cache as it stands, including unsaved edits, each time the screen pauses.
        viewModel.updateData(cacheList)
    }

    override fun onDetach() {
        super.onDetach()
        // Hides the shared activity button on detach; onResume shows it again.
        fab.hide()
    }

    override fun onResume() {
        super.onResume()
        fab.show()
    }
}
