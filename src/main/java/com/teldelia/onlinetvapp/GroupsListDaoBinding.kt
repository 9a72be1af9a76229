/*
 * Kodein provider for the groups DAO. It resolves the bound OTADatabase from the same container
 * and returns that database's groupsDao().
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.data.db.GroupsListDao
import com.teldelia.onlinetvapp.data.db.OTADatabase

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object GroupsListDaoBinding : (NoArgSimpleBindingKodein<*>) -> GroupsListDao {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): GroupsListDao {
        return with(binding) { instance<OTADatabase>().groupsDao() }
    }
}
