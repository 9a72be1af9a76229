package com.teldelia.onlinetvapp.base

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.teldelia.onlinetvapp.di.activityModule
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

abstract class BaseActivity : AppCompatActivity(), KodeinAware {

    private val _parentKodein by closestKodein()

    /**
     * Each activity instance builds its own container on first use, so the bindings below name
     * the current activity after a configuration change. Copy.All copies every parent binding
     * into it.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(_parentKodein, copy = Copy.All)
        bind<Activity>() with singleton { this@BaseActivity }
        // The tag keeps this activity Context apart from any untagged Context in the parent
        // container.
        bind<Context>(tag = "ActivityContext") with singleton { this@BaseActivity }
        import(activityModule)
    }

    val viewModelFactory: ViewModelProvider.Factory by instance()

}
