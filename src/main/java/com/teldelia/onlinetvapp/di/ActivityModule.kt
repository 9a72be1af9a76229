/*
 * Binds ViewModelProvider.Factory to one ViewModelFactory per container, built on first request
 * from the context tagged ActivityContext.
 */
package com.teldelia.onlinetvapp.di

import androidx.lifecycle.ViewModelProvider
import com.teldelia.onlinetvapp.helpers.ViewModelFactory
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

private const val MODULE_NAME = "Activity Module"
/**
 * Binding the factory type a second time fails unless an override is declared.
 */
val activityModule = Kodein.Module(
    name = MODULE_NAME,
    allowSilentOverride = false
) {
    bind<ViewModelProvider.Factory>() with singleton { ViewModelFactory(instance("ActivityContext")) }
}
