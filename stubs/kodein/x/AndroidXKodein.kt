// Stand-in for the AndroidX part of Kodein 6 (kodein-di-framework-android-x, not served): a fragment's
// closest container is its activity's when that is KodeinAware, else the Application's.
package org.kodein.di.android.x

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

fun Fragment.closestKodein(): Lazy<Kodein> = lazy { ((activity as? KodeinAware) ?: requireContext().applicationContext as KodeinAware).kodein }
