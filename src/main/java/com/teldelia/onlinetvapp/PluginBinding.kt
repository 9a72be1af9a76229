/*
 * Kodein factory keyed by a String. The name given at lookup is forwarded to GetPlugin, which
 * supplies the IPlugin, and the container itself is unused.
 */
package com.teldelia.onlinetvapp

import com.teldelia.onlinetvapp.factory.GetPlugin
import com.teldelia.onlinetvapp.plugins.IPlugin

import org.kodein.di.bindings.SimpleBindingKodein

object PluginBinding : (SimpleBindingKodein<*>, String) -> IPlugin {
    override fun invoke(binding: SimpleBindingKodein<*>, name: String): IPlugin {
        return GetPlugin(name)
    }
}
