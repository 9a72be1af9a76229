/*
 * Kodein provider that builds a DbRepository from two dependencies it pulls out of the container.
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.repostiory.DbRepository

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object DbRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> DbRepository {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): DbRepository {
        return with(binding) {
            // Each instance() call takes its type from the matching DbRepository constructor
            // parameter, so every parameter type needs a binding.
            DbRepository(instance(), instance())
        }
    }
}
