/*
 * Shows search results for a query delivered by an ACTION_SEARCH intent, on a dialog-styled screen
 * with a two-column grid. The query goes to SearchViewModel, and its LiveData observer either
 * fills cacheList, the same list the adapter draws from, or replaces the loading text with a
 * not-found message. Popup actions on an item flag it in that list, redraw its row and pass the
 * entity to the view model. The observer is registered before the search is started.
 */
package com.teldelia.onlinetvapp

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.teldelia.onlinetvapp.adapters.SearchResultAdapter
import com.teldelia.onlinetvapp.dummy.SearchPopupAction
import com.teldelia.onlinetvapp.models.SearchItem
import com.teldelia.onlinetvapp.models.SearchItemsList
import com.teldelia.onlinetvapp.viemodels.SearchViewModel

class SearchableActivity : AppCompatActivity() {

    private lateinit var viewModel: SearchViewModel
    /**
     * The adapter keeps this list object, so results must be added to it in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private var cacheList: MutableList<SearchItem> = mutableListOf()
    private val adapter = SearchResultAdapter(cacheList) { entity, popupAction ->
        itemClickCallback(entity, popupAction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called before setContentView so that the layout is inflated with the chosen light or
        // dark dialog style.
        setTheme(
            if (MainActivity.isLightTheme) R.style.SearchDialogLight else R.style.SearchDialog
        )
        setContentView(R.layout.activity_searchable)

        // Закрывает диалог
        findViewById<MaterialButton>(R.id.btn_search_close).setOnClickListener {
            finish()
        }

        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)

        findViewById<RecyclerView>(R.id.rv_searchResult).apply {
            layoutManager = GridLayoutManager(this@SearchableActivity, 2)
            adapter = this@SearchableActivity.adapter
        }

        // Получаем данные в случае использования нашего SearchView
        viewModel.getItemsLiveData().observe(this, Observer<SearchItemsList> {
            println("Search result -> $it")
            // A null value changes nothing on screen.
            if (it != null) {
                if (it.channels.isNotEmpty()) {
                    findViewById<MaterialTextView>(R.id.search_tv_loading).visibility = View.GONE
                    // Each non-empty result is appended, so entries from an earlier result stay in
                    // the list.
                    cacheList.addAll(it.channels)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rv_searchResult).visibility = View.VISIBLE
                } else {
                    findViewById<MaterialTextView>(R.id.search_tv_loading).text = getString(R.string.search_notfound)
                }
            }

        })


        // Without ACTION_SEARCH or a query extra, no search runs and the loading text stays on
        // screen.
        if (Intent.ACTION_SEARCH == intent.action) {
            intent.getStringExtra(SearchManager.QUERY)?.also { query ->
                println("GET INTENT!!!")
                doMySearch(query)
            }
        }
    }

    private fun itemClickCallback(entity: SearchItem, popupAction: SearchPopupAction) {
        // The position of the first equal item is needed for notifyItemChanged on that row.
        val index = cacheList.indexOf(entity)
        val item = cacheList[index]

        when (popupAction) {
            SearchPopupAction.BL -> {
                item.inBl = true
                adapter.notifyItemChanged(index)
                viewModel.addToBl(entity)
            }
            SearchPopupAction.FAV -> {
                item.inFav = true
                adapter.notifyItemChanged(index)
                viewModel.addToFav(entity)
            }
        }
    }

    private fun doMySearch(query: String) {
        //use the query to search your data somehow
        viewModel.getItems(query)
    }

}
