/*
 * Lists the saved favourites and lets the user turn them into a playlist. The favourites view
 * model's LiveData fills the adapter, and tapping a row deletes that favourite. The floating
 * button collects each distinct provider from the shown items, maps it to a Plugin and hands the
 * set to the plugins view model. That model's working flag drives an indefinite custom snackbar,
 * whose action button also cancels its jobs. pluginsViewModel is only assigned in onViewCreated,
 * so the button and snackbar handlers depend on that having run first.
 */
package com.teldelia.onlinetvapp.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.FavouriteListAdapter
import com.teldelia.onlinetvapp.base.BaseFragment
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.factory.getPluginNames
import com.teldelia.onlinetvapp.models.Plugin
import com.teldelia.onlinetvapp.viemodels.FavouritesViewModel
import com.teldelia.onlinetvapp.viemodels.PluginsViewModel

import kotlinx.coroutines.cancelChildren

class FavouritesFragment : BaseFragment<FavouritesViewModel>() {
    private lateinit var adapter: FavouriteListAdapter
    private lateinit var pluginsViewModel: PluginsViewModel
    /**
     * Looked up in the host activity on first access, so the fragment must be attached by then.
     */
    private val linearLayout: LinearLayout by lazy { requireActivity().findViewById<LinearLayout>(R.id.app_bar_linearlayout) }
    private val fab: FloatingActionButton by lazy { requireActivity().findViewById<FloatingActionButton>(R.id.floatingActionButton) }

    override fun getViewModelClass(): Class<FavouritesViewModel> = FavouritesViewModel::class.java

    override fun layoutId(): Int = R.layout.fragment_favourites

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance rather than per view, so the same adapter is
        // reattached when the view is recreated.
        adapter = FavouriteListAdapter { item -> clickListener(item) }
    }

    private fun createFavList() {
        // Duplicate providers collapse to one entry, e.g. providers [A, A, null, X] become [A,
        // null, X].
        val uniqueList = adapter.items.map { it.ch_provider }.distinct()
        // Known plugin names map to their own plugin, anything else is a user list
        val plugins = uniqueList.mapNotNull {
            // Null providers are dropped by mapNotNull, so [A, null, X] yields two plugins.
            it?.let { name ->
                if(name in getPluginNames) {
                    Plugin(name, name, true)
                } else {
                    Plugin("MyLists", name, true)
                }
            }
        }
        pluginsViewModel.generateList(plugins, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.fav_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        requireView().findViewById<RecyclerView>(R.id.fav_rv).adapter = adapter
        val favouriteList: LiveData<List<FavouriteItem>> = viewModel.favouritesLideData
        val snackBar = showSnackbar(linearLayout, Snackbar.LENGTH_INDEFINITE)
        // Dismissing by hand also cancels the playlist generation, not just the snackbar.
        snackBar.view.findViewById<TextView>(R.id.snackbar_action).setOnClickListener {
            snackBar.dismiss()
            pluginsViewModel.cancelJobs()
        }
        // Must be assigned before the fab or snackbar action can be used, since both read this
        // lateinit field.
        pluginsViewModel = ViewModelProviders.of(this, viewModelFactory).get(PluginsViewModel::class.java)
        pluginsViewModel.working.observe(viewLifecycleOwner, Observer {
            // Null values are ignored, leaving the snackbar in its current state.
            if (it==true) snackBar.show()
            else if (it==false) snackBar.dismiss()
        })
        favouriteList.observe(viewLifecycleOwner, Observer {
            // An empty list hides the fab.
            if (it.isEmpty()) { fab.hide() }
            adapter.setData(it)
        })
        fab.setImageResource(R.drawable.ic_play_arrow)
        fab.setOnClickListener {
            createFavList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any coroutines still running in this context once the fragment is destroyed.
        coroutineContext.cancelChildren()
    }

    private fun showSnackbar(layout: LinearLayout, len: Int): Snackbar {
        // The empty text and the inflated layout added below replace the default snackbar content.
        val snack = Snackbar.make(layout, "", len)
        val view = layoutInflater.inflate(R.layout.snackbar_layout, null)
        snack.view.setBackgroundColor(
                requireContext().theme.obtainStyledAttributes(R.styleable.OTAStyle).run { getColor(6, Color.DKGRAY).also { recycle() } }
        )
        val params = (snack.view as Snackbar.SnackbarLayout).layoutParams as FrameLayout.LayoutParams
        // Margins and height are raw pixel values, not density-scaled.
        val margin = 15
        params.setMargins(margin,0,margin,margin)
        params.height = 120f.toInt()
        params.width = FrameLayout.LayoutParams.MATCH_PARENT
        snack.view.layoutParams = params
        (snack.view as Snackbar.SnackbarLayout).addView(view, 0)
        return snack
    }

    private fun clickListener(item: FavouriteItem) {
        viewModel.deleteItem(item)
    }
}
