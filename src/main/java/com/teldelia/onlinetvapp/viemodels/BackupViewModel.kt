/*
 * Copies the ota_database files and the default preferences XML into Downloads/OnlineTvApp/backup
 * and copies them back on restore, reporting each outcome as a BackupMessasge on LiveData. Both
 * copies run in a coroutine on the Default dispatcher, so callers return at once and must observe
 * backupMessages for the result. A finished backup ends in updateBackupDate, which reports a
 * modification time taken from the backup folder.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupViewModel(context: Context) : ViewModel() {

    private var backupDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/OnlineTvApp/backup"
    /**
     * These suffixes are appended to the database path, for example ota_database plus .db-wal, so
     * the main file and its shm and wal companions are copied together.
     */
    private val filesToBackup = listOf(".db",".db-shm",".db-wal")
    private val databseFilesPath = context.getDatabasePath("ota_database").absolutePath
    private val prefsFilePath = context.applicationInfo.dataDir + "/shared_prefs/com.teldelia.onlinetvapp_preferences.xml"
    private val backupMessage = MutableLiveData<BackupMessasge>()
    var isRestoreAvalaible:Boolean = false


    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        // The folder is prepared at construction so that later copies have a target.
        val backupDir = File(backupDirectory)
        if(!backupDir.exists()){
            backupDir.mkdir()
        }
    }


     fun backupData() {
         scope.launch {
             try {

                 // Existing backups are overwritten, and a missing source file throws, which ends
                 // the loop and skips the preferences copy.
                 filesToBackup.forEach {
                     val file = File(databseFilesPath + it)
                     file.copyTo(File(backupDirectory+"/ota_database"+it),true)
                 }

                 val prefsFile = File(prefsFilePath)
                 prefsFile.copyTo(File(backupDirectory+"/com.teldelia.onlinetvapp_preferences.xml"), overwrite = true)

                 updateBackupDate()

             }
             catch (e:Exception){
                 
                  // An exception without a message is neither logged nor reported.
                  e.message?.let {
                      Log.e("BackupUtils",it)
                      backupMessage.postValue(BackupMessasge(BackupMessasge.Initiator.BACKUP,"ERROR",it,false))
                  }

             }
        }
        }

    public fun restoreData() {

        scope.launch {
            try {
                // Copies stop at the first failure, so any files copied before it stay replaced.
                filesToBackup.forEach {
                    val file = File(backupDirectory+"/ota_database"+it)
                    file.copyTo(File(databseFilesPath + it),true)
                }


                val restoreFile = File(backupDirectory+"/com.teldelia.onlinetvapp_preferences.xml")
                restoreFile.copyTo(File( prefsFilePath), overwrite = true)

                backupMessage.postValue(BackupMessasge(BackupMessasge.Initiator.RESTORE,"OK","restored",true))
            }
            catch (e:Exception){
                e.message?.let {
                    Log.e("BackupUtils",it)
                    backupMessage.postValue(BackupMessasge(BackupMessasge.Initiator.RESTORE,"ERROR",it,false))
                }

            }
        }

    }

    fun backupMessages():LiveData<BackupMessasge>{
        return backupMessage
    }

    fun updateBackupDate(){

        // listFiles gives null when the folder is missing, which reports OK with an empty date and
        // no restore, while an empty folder posts nothing.
        File(backupDirectory).listFiles()?.let {

            if(it.isNotEmpty()){
                // Uses the first entry in listing order, formatted as day/month/year followed by
                // an unpadded hour and padded minutes, such as 9:07.
                val lastModString = SimpleDateFormat("dd/MM/yyyy H:mm", Locale.getDefault()).format(Date(it.first().lastModified()))
                backupMessage.postValue(BackupMessasge(BackupMessasge.Initiator.BACKUP,"OK",lastModString, true))
            }

        }?: backupMessage.postValue(BackupMessasge(BackupMessasge.Initiator.BACKUP,"OK","",false))
    }


}
