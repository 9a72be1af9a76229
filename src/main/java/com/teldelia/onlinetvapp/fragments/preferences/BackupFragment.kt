/*
 * Shows backup and restore controls, wiring two buttons to the view model and reacting to messages
 * it publishes as LiveData. On view creation it subscribes to backup messages, asks the view model
 * to update the backup date, and sets the restore button from the view model's current flag. A
 * BACKUP message with status OK refreshes the date label and the restore button, and one with
 * ERROR shows a short toast of the message text. A RESTORE message with OK shows a long
 * confirmation toast. Other statuses and initiators leave the screen unchanged.
 */
package com.teldelia.onlinetvapp.fragments.preferences

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.base.BaseFragment
import com.teldelia.onlinetvapp.viemodels.BackupMessasge
import com.teldelia.onlinetvapp.viemodels.BackupViewModel

class BackupFragment : BaseFragment<BackupViewModel>() {


    override fun getViewModelClass(): Class<BackupViewModel> {
        return BackupViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties delivery to the fragment's view, so the
        // requireView calls inside run only while that view exists.
        viewModel.backupMessages().observe(viewLifecycleOwner, object: Observer<BackupMessasge> {
            override fun onChanged(backupStatus: BackupMessasge) {
                when(backupStatus.initiator){
                    BackupMessasge.Initiator.BACKUP -> {

                        // Status checks are exact string comparisons; a status other than "OK" or
                        // "ERROR" changes nothing.
                        if (backupStatus.status == "OK") {
                            requireView().findViewById<MaterialTextView>(R.id.tv_backupDate)
                                    .let{
                                        // An empty message text is replaced by the no-backup
                                        // string, so the label is never left blank.
                                        it.text = if (backupStatus.message.isNotEmpty())
                                                    backupStatus.message
                                        else
                                            getString(R.string.buckup_nobackup)
                                    }
                            // This overrides the enabled state set at startup with the flag
                            // carried in the message.
                            requireView().findViewById<MaterialButton>(R.id.btn_restore).isEnabled = backupStatus.isRestoreAvalaible
                        }

                        if (backupStatus.status == "ERROR") {
                            Toast.makeText(
                                requireContext(),
                                backupStatus.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    BackupMessasge.Initiator.RESTORE ->{
                        // Only success is reported for restore; a RESTORE message with any other
                        // status shows nothing.
                        if (backupStatus.status == "OK") {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.backup_restore_ok_message),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    else -> {}
                }

            }

        })

        viewModel.updateBackupDate()
        // The initial restore state is read directly from the view model; a later BACKUP OK
        // message can change it.
        requireView().findViewById<MaterialButton>(R.id.btn_restore).isEnabled = viewModel.isRestoreAvalaible

        requireView().findViewById<MaterialButton>(R.id.btn_backup).setOnClickListener {
            viewModel.backupData()
        }

        requireView().findViewById<MaterialButton>(R.id.btn_restore).setOnClickListener {
            viewModel.restoreData()
        }
    }

    /**
     * This layout must contain tv_backupDate, btn_backup and btn_restore, because findViewById for
     * each is used above.
     */
    override fun layoutId() = R.layout.fragment_backup
}
