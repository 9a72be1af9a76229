/*
 * Kodein provider that ignores the container and always returns the application instance given to
 * its constructor.
 */
package com.teldelia.onlinetvapp

import org.kodein.di.bindings.NoArgSimpleBindingKodein

class OnlineTvAppBinding(private val app: OnlineTvApp) : (NoArgSimpleBindingKodein<*>) -> OnlineTvApp {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): OnlineTvApp {
        return app
    }
}
