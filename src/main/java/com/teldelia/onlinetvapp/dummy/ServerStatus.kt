/*
 * Holds one process-wide writable flag, isServerRunnging, which starts false.
 */
package com.teldelia.onlinetvapp.dummy

object ServerStatus{
    var isServerRunnging = false
}
