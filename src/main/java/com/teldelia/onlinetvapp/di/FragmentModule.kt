/*
 * Declares an empty Kodein fragment module in which silent binding overrides are disallowed.
 */
package com.teldelia.onlinetvapp.di

import org.kodein.di.Kodein

val fragmentModule = Kodein.Module(
    name = "Fragment Module",
    allowSilentOverride = false
) {
}
