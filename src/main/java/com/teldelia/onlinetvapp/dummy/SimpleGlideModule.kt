/*
 * Registers an empty app-level Glide module so Glide's annotation processor generates its API.
 */
package com.teldelia.onlinetvapp.dummy

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
internal class SimpleGlideModule : AppGlideModule()
