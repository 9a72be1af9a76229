/*
 * Declares a ViewModel subclass with no fields or methods.
 */
package com.teldelia.onlinetvapp

import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel() {


}
