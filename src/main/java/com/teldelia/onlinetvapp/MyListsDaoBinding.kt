/*
 * Kodein provider for the my-lists DAO. It resolves the bound OTADatabase from the same container
 * and returns that database's myListsDao().
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.data.db.MyListsDao
import com.teldelia.onlinetvapp.data.db.OTADatabase

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object MyListsDaoBinding : (NoArgSimpleBindingKodein<*>) -> MyListsDao {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): MyListsDao {
        return with(binding) { instance<OTADatabase>().myListsDao() }
    }
}
