/*
 * Shows a form with a list name and a link, checks that both are filled, and passes a MyList built
 * from them to the caller's callback. When an item to edit is given, its values prefill the fields
 * and its id is carried into the result; without one, the id is null. The save button runs
 * addItem, the only place where the callback fires and the dialog closes.
 */
package com.teldelia.onlinetvapp.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.data.db.entity.MyList

class AddMyListsItemDialog constructor(
    private val title: String = "",
    private val btnText: String = "",
    private val callBack: (MyList) -> Unit = {},
    private val editItem: MyList? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, restore), it has lost its callback, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title is set on the dialog as soon as onCreateView runs, before its view is
        // inflated.
        dialog?.setTitle(title)
        return inflater.inflate(R.layout.dialog_add_mylists_item, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (editItem != null){
            view.findViewById<TextInputEditText>(R.id.et_listName).setText(editItem.name)
            view.findViewById<TextInputEditText>(R.id.et_listLink).setText(editItem.link)
        }

        // Unlike the prefill above, the label is set for both new and edited items, so an empty
        // btnText leaves the button blank.
        requireView().findViewById<MaterialButton>(R.id.btn_add_list).text = btnText

        requireView().findViewById<MaterialButton>(R.id.btn_add_list).setOnClickListener {
            addItem(callBack)
        }

    }

    private fun addItem(callBack: (MyList) -> Unit) {
        val name: String
        val link: String

        // Each field is checked on its own, so an empty name and an empty link each show their own
        // error after one click.
        if (requireView().findViewById<TextInputEditText>(R.id.et_listName).text.toString().length==0) {
            name = ""
            requireView().findViewById<TextInputEditText>(R.id.et_listName).error =
                getString(R.string.error_empty_field)
        } else {
            name = requireView().findViewById<TextInputEditText>(R.id.et_listName).text.toString()
        }
        if (requireView().findViewById<TextInputEditText>(R.id.et_listLink).text.toString().length==0) {
            link = ""
            requireView().findViewById<TextInputEditText>(R.id.et_listLink).error =
                getString(R.string.error_empty_field)
        } else {
            link = requireView().findViewById<TextInputEditText>(R.id.et_listLink).text.toString()
        }

        // If either field was empty, nothing is sent and the dialog stays open with the error
        // shown, so the user can fix it and press again.
        if (name.isNotEmpty() && link.isNotEmpty()){
            val item = MyList(editItem?.id,true,name,link)
            callBack(item)
            dismiss()
        }

    }

}
