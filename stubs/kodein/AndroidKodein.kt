// Stand-in for the Android part of Kodein 6 (kodein-di-framework-android, not served): the members the
// app calls, resolving to the container of the Application (which is KodeinAware).
package org.kodein.di.android

import android.content.Context
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

fun closestKodein(context: Context): Lazy<Kodein> = lazy { (context.applicationContext as KodeinAware).kodein }

@JvmName("contextClosestKodein")
fun Context.closestKodein(): Lazy<Kodein> = closestKodein(this)

fun kodein(context: Context): Lazy<Kodein> = closestKodein(context)
