/*
 * Kodein provider that ignores the container and builds a new default Gson whenever it is invoked.
 */
package com.teldelia.onlinetvapp

import com.google.gson.Gson

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object GsonBinding : (NoArgSimpleBindingKodein<*>) -> Gson {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): Gson {
        return Gson()
    }
}
