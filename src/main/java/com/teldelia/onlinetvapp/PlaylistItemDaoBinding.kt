/*
 * Kodein provider for the playlist item DAO. It resolves the bound OTADatabase from the same
 * container and returns that database's playlistItemDao().
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.PlaylistItemDao

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object PlaylistItemDaoBinding : (NoArgSimpleBindingKodein<*>) -> PlaylistItemDao {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): PlaylistItemDao {
        return with(binding) { instance<OTADatabase>().playlistItemDao() }
    }
}
