/*
 * Carries one backup or restore outcome, its status text and whether restoring is possible.
 */
package com.teldelia.onlinetvapp.viemodels

class BackupMessasge(val initiator: Initiator, val status: String, val message: String, val isRestoreAvalaible:Boolean) {

    public enum class Initiator(){
        BACKUP,RESTORE
    }
}
