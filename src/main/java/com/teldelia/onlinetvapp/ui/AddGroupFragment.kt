/*
 * Lets the user pick a group from a spinner, type a channel name and submit both to
 * AddGroupViewModel, which reports back messages shown as short toasts.
 */
package com.teldelia.onlinetvapp.ui

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.base.BaseFragment
import com.teldelia.onlinetvapp.toast
import com.teldelia.onlinetvapp.viemodels.AddGroupViewModel
import kotlinx.android.synthetic.main.fragment_add_group.*

class AddGroupFragment: BaseFragment<AddGroupViewModel>() {

    override fun layoutId(): Int = R.layout.fragment_add_group

    override fun getViewModelClass(): Class<AddGroupViewModel> = AddGroupViewModel::class.java

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to viewLifecycleOwner so the observer is dropped with the view; the toast is
        // skipped when the fragment is detached.
        viewModel.getResultLiveData().observe(viewLifecycleOwner, Observer { message ->
            activity?.let { toast(it, message, Toast.LENGTH_SHORT) }
        })

        button_test.setOnClickListener {
            val group = sp_groups.selectedItem.toString()
            val chName = chName_editText.text.toString()
            viewModel.sendValues(chName, group)
        }

        // Focus feedback for key navigation: the button grows 5% wide and 10% tall when focused
        // and returns to 1.0 on focus loss.
        button_test.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                button_test.animate().scaleX(1.05f).scaleY(1.1f)
            } else {
                button_test.animate().scaleX(1.0f).scaleY(1.0f)
            }
        }
    }
}
