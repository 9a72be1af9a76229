/*
 * Kodein provider that builds an ApiUtils and fills its one constructor argument with whatever the
 * container resolves for that parameter's type.
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.api.ApiUtils

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object ApiUtilsBinding : (NoArgSimpleBindingKodein<*>) -> ApiUtils {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): ApiUtils {
        return with(binding) {
            ApiUtils(instance())
        }
    }
}
