package com.teldelia.onlinetvapp.plugins

object PluginFactory {
    fun getPluginInstance(name: PluginsName): IPlugin {
        // The when is exhaustive over the enum, so a new constant needs a branch here or
        // compilation fails.
        return when(name){
            PluginsName.BlackZone -> BlackZone()
            PluginsName.Lime -> Lime()
            PluginsName.Only -> Only()
            PluginsName.Peers -> Peers()
            PluginsName.Pastebin -> Pastebin()
            PluginsName.Topchan -> Topchan()
            PluginsName.Vkluchi -> Vkluchi()
            PluginsName.Viks -> Viks()
            PluginsName.Zabava -> Zabava()
        }
    }

    enum class PluginsName{
        Peers,
        Zabava,
        Lime,
        Only,
        Vkluchi,
        Topchan,
        Viks,
        Pastebin,
        BlackZone
    }
}
