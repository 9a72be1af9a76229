/*
 * Builds the app's view models for ViewModelProvider, handing each one the Context given to this
 * factory. The requested class is checked against a fixed list of view model types in order, and
 * the first type it can accept is created. Any class outside that list fails with
 * IllegalArgumentException.
 */
package com.teldelia.onlinetvapp.helpers

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.teldelia.onlinetvapp.viemodels.AddGroupViewModel
import com.teldelia.onlinetvapp.viemodels.BackupViewModel
import com.teldelia.onlinetvapp.viemodels.BlackListViewModel
import com.teldelia.onlinetvapp.viemodels.FavouritesViewModel
import com.teldelia.onlinetvapp.viemodels.MyListsViewModel
import com.teldelia.onlinetvapp.viemodels.PluginsViewModel
import com.teldelia.onlinetvapp.viemodels.WatchListViewModel
import com.teldelia.onlinetvapp.viemodels.WelcomeViewModel

class ViewModelFactory(private val context: Context): ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked, but it holds because a branch is taken only when the requested
     * class is assignable from the concrete class that branch creates.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Branches are tried from top to bottom, so a requested supertype shared by several listed
        // classes gets whichever of them comes first.
        return when{
            modelClass.isAssignableFrom(AddGroupViewModel::class.java) -> {
                AddGroupViewModel(context)
            }
            modelClass.isAssignableFrom(BackupViewModel::class.java) -> {
                BackupViewModel(context)
            }
            modelClass.isAssignableFrom(BlackListViewModel::class.java) -> {
                BlackListViewModel(context)
            }
            modelClass.isAssignableFrom(FavouritesViewModel::class.java) -> {
                FavouritesViewModel(context)
            }
            modelClass.isAssignableFrom(MyListsViewModel::class.java) -> {
                MyListsViewModel(context)
            }
            modelClass.isAssignableFrom(PluginsViewModel::class.java) -> {
                PluginsViewModel(context)
            }
            modelClass.isAssignableFrom(WatchListViewModel::class.java) -> {
                WatchListViewModel(context)
            }
            modelClass.isAssignableFrom(WelcomeViewModel::class.java) -> {
                WelcomeViewModel(context)
            }
            else -> throw IllegalArgumentException("Unknown class name")
        } as T
    }

}
