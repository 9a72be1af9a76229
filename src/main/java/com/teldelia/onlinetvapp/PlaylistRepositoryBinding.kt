/*
 * Kodein provider that builds a PlaylistRepositoryImpl from three container-resolved dependencies.
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object PlaylistRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> PlaylistRepositoryImpl {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): PlaylistRepositoryImpl {
        return with(binding) {
            // Each argument's type is inferred from the constructor parameter it fills, so every
            // one must have its own binding.
            PlaylistRepositoryImpl(instance(), instance(), instance())
        }
    }
}
