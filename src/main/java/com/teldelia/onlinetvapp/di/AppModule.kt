/*
 * Declares an empty Kodein module named AppModule that forbids silent binding overrides.
 */
package com.teldelia.onlinetvapp.di

import org.kodein.di.Kodein

val appModule = Kodein.Module(
    name = "AppModule",
    allowSilentOverride = false
) {
}
