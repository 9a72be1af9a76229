/*
 * Kodein provider for the playlist DAO. It resolves the bound OTADatabase from the same container
 * and returns that database's playlistDao().
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.PlaylistDao

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object PlaylistDaoBinding : (NoArgSimpleBindingKodein<*>) -> PlaylistDao {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): PlaylistDao {
        return with(binding) { instance<OTADatabase>().playlistDao() }
    }
}
