/*
 * Shows a form for a blacklist entry, made of a channel name and a provider picked from the plugin
 * names, and hands the built entry to the caller's callback. The constructor carries the title,
 * the button label, the callback and an optional entry to edit. onViewCreated fills the spinner
 * and, when editing, prefills the form. The save button leads to sendBackResult, which builds the
 * entry, sends it and closes the dialog.
 */
package com.teldelia.onlinetvapp.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.factory.getPluginNames

class AddBlItemDialog constructor(private val title: String = "",private val btnText: String = "", private val callBack: (Blacklist)->Unit = {},private val editItem: Blacklist? = null ) : DialogFragment(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, restore), it has lost its callback, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_bl_item,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle(title)

        // The same array backs the spinner and the lookup by provider name below, so a position in
        // one is the same position in the other.
        val providers = getPluginNames.toTypedArray()

        requireView().findViewById<AppCompatSpinner>(R.id.spinner_bl_providers).adapter = ArrayAdapter<String>(requireContext(),android.R.layout.simple_list_item_1,providers)

        if (editItem != null) {
            // The button label is only replaced when editing; a new entry keeps the label from the
            // layout.
            requireView().findViewById<MaterialButton>(R.id.buttonSaveBl).text = btnText
            requireView().findViewById<TextInputEditText>(R.id.et_bl_name).setText(editItem.ch_name)
            requireView().findViewById<AppCompatSpinner>(R.id.spinner_bl_providers).setSelection(providers.indexOf(editItem.provider_name))
        }

        requireView().findViewById<MaterialButton>(R.id.buttonSaveBl).setOnClickListener {
            sendBackResult()
        }
    }


    private fun sendBackResult() {
        val id: Long?
        val chName: String
        val providerName: String

        // Null for a new entry; when editing, the old id is kept so the callback gets the same
        // entry with the new values.
        id = editItem?.id ?: null
        chName = requireView().findViewById<TextInputEditText>(R.id.et_bl_name).text.toString()
        // The provider is whatever the spinner currently shows, taken as its string value.
        providerName = requireView().findViewById<AppCompatSpinner>(R.id.spinner_bl_providers).selectedItem.toString()

        val item = Blacklist(id, true, chName, providerName)

        callBack(item)
        dismiss()
    }

}
