/*
 * Kodein provider that builds a ServerRepositoryImp from one untagged dependency and one tagged
 * dependency.
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.repostiory.ServerRepositoryImp

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object ServerRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> ServerRepositoryImp {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): ServerRepositoryImp {
        return with(binding) {
            ServerRepositoryImp(
                instance(),
                instance("api")
            )
        }
    }
}
