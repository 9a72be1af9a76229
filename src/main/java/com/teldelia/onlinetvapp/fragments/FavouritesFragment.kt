/*
 * Shows the saved favourite channels in a list, lets the user remove entries, and turns the
 * activity's floating button into a play action that builds plugin entries from those favourites.
 * When the view is created, a coroutine on the IO dispatcher loads every favourite into cacheList,
 * builds the adapter and then switches to the main thread to attach it. The same cacheList is
 * shared by the adapter, the click handler and createFavList. The view model's working flag shows
 * or dismisses a loading dialog, and cancelling that dialog stops the view model's jobs.
 */
package com.teldelia.onlinetvapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.FavouriteListAdapter
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.entity.FavouriteList
import com.teldelia.onlinetvapp.dialogs.LoadingDialog
import com.teldelia.onlinetvapp.factory.getPluginNames
import com.teldelia.onlinetvapp.models.Plugin
import com.teldelia.onlinetvapp.viemodels.PluginsViewModel
import kotlinx.android.synthetic.main.fragment_favourites.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class FavouritesFragment : Fragment(), KodeinAware, CoroutineScope {
    override val kodein: Kodein by closestKodein()

    private val otaDatabase: OTADatabase by instance()

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others, and onDestroy
     * cancels only its children.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * This same list instance is handed to the adapter, so removals made here change what the
     * adapter shows.
     */
    private var cacheList = mutableListOf<FavouriteList>()

    private lateinit var viewModel: PluginsViewModel
    private lateinit var adapter: FavouriteListAdapter
    private var fab: FloatingActionButton? = null

    private val favDAO by lazy {
        otaDatabase.favouritesDao()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PluginsViewModel::class.java)
    }

    private fun createFavList() {
        // Providers such as ["A", "A", null, "B"] become ["A", null, "B"], the null is dropped, a
        // name found in getPluginNames becomes Plugin(it, it, true), and any other name is grouped
        // under "MyLists".
        val plugins = cacheList.map { it.ch_provider }.distinct().mapNotNull {
            it?.run {
                if (getPluginNames.contains(it)) Plugin(it, it, true)
                else Plugin("MyLists", it, true)
            }
        }
        viewModel.generateList(plugins, true)
    }

    private val loadingDialog by lazy {
        LoadingDialog(getString(R.string.plugins_loading)) {
            viewModel.cancelJobs()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_favourites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null values are ignored.
        viewModel.working.observe(viewLifecycleOwner) { isWorking ->
            isWorking?.let {
                if (it) loadingDialog.show(requireActivity().supportFragmentManager, "loading")
                else loadingDialog.dismiss()
            }

        }

        fab = requireActivity().findViewById(R.id.fab) as FloatingActionButton
        fab?.setImageResource(R.drawable.ic_play_arrow)
        fab?.setOnClickListener {
            createFavList()
        }

        // This runs off the main thread because coroutineContext uses Dispatchers.IO.
        launch {
            cacheList = favDAO.getAll().toMutableList()
            // The button is hidden when there are no favourites, so play cannot start with an
            // empty list.
            if (cacheList.isEmpty()) withContext(Dispatchers.Main) {
                fab?.hide()
            }
            // The adapter is built before it is attached on the main thread, and clickListener
            // relies on it being set.
            adapter = FavouriteListAdapter(cacheList, ::clickListener)

            withContext(Dispatchers.Main) {
                this@FavouritesFragment.view!!.fav_rv.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    adapter = this@FavouritesFragment.adapter
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        fab?.hide()
    }

    override fun onResume() {
        super.onResume()
        fab?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.working.removeObservers(this)
        // Pending loads and deletes are stopped here.
        coroutineContext.cancelChildren()
    }

    private fun clickListener(favItem: FavouriteList) {
        // The index must be read before the item is removed, because indexOf returns -1 once it is
        // gone.
        adapter.notifyItemRemoved(cacheList.indexOf(favItem))
        cacheList.remove(favItem)
        // The database delete runs on IO after the in-memory list has already changed.
        launch { favDAO.delete(favItem) }
    }
}
