/*
 * Base for fragments that inflate a subclass-chosen layout backed by a view model of a
 * subclass-chosen class. Its own Kodein container extends the nearest parent container, adds
 * fragmentModule, and supplies the factory that onCreateView uses to create the view model.
 * Coroutines launched from it run on the IO dispatcher under one supervisor job.
 */
package com.teldelia.onlinetvapp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.di.fragmentModule
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

abstract class BaseFragment<VM : ViewModel> : Fragment(), KodeinAware, CoroutineScope {

    /**
     * Assigned only in onCreateView, so reading it earlier throws.
     */
    lateinit var viewModel: VM

    /**
     * A failing child coroutine does not cancel its siblings.
     */
    private val job = SupervisorJob()

    private val _parentKodein by closestKodein()

    val viewModelFactory: ViewModelProvider.Factory by instance()

    override val kodein: Kodein = Kodein.lazy {
        extend(_parentKodein)
        import(fragmentModule)
    }

    abstract fun getViewModelClass(): Class<VM>
    protected abstract fun layoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back press returns to the plugins screen
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            findNavController().navigate(R.id.nav_plugins)
        }
        // Scoped to this fragment, so the same instance survives configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(getViewModelClass())
        return inflater.inflate(layoutId(), container, false)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Context-scoped bindings resolve against the host activity.
     */
    override val kodeinContext: KodeinContext<*>
        get() = kcontext(activity)
}
