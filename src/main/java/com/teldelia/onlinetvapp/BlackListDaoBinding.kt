/*
 * Kodein provider for the black-list DAO. It resolves the OTADatabase from the same container, so
 * that database must be bound, and asks it for the DAO.
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.data.db.BlackListDao
import com.teldelia.onlinetvapp.data.db.OTADatabase

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object BlackListDaoBinding : (NoArgSimpleBindingKodein<*>) -> BlackListDao {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): BlackListDao {
        return with(binding) { instance<OTADatabase>().blackListDao() }
    }
}
