/*
 * Shows a small borderless box with a channel number, then passes that number as an Int to the
 * callback and closes once typing has stopped for two seconds. A TextWatcher restarts the shared
 * countdown on each change. The timer's onFinish reads the field and dismisses the dialog.
 * onDestroyView stops the timer, and onResume keeps the soft keyboard hidden.
 */
package com.teldelia.onlinetvapp.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.teldelia.onlinetvapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class ChannelNumberDialog(private val channelNumber: String = "", callback: (Int)->Unit = {}) : DialogFragment(),CoroutineScope {

    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job


    // Fires the callback with the typed number once input has been idle for two seconds
    var countDownTimer: CountDownTimer = object : CountDownTimer(2000, 1000) {
        // The one-second tick does nothing; only onFinish matters, two seconds after the last
        // start.
        override fun onTick(l: Long) {}
        override fun onFinish() {
            val chId =
                requireView().findViewById<TextInputEditText>(R.id.et_channelNumber).text.toString().toIntOrNull()
            if (chId != null) {
                callback(chId)
            }
            // The screen may have been left meanwhile, and a plain dismiss throws once its state is saved.
            dismissAllowingStateLoss()
        }
    }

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
        // A transparent window with no title leaves only the layout's own box on screen.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_channel_number, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<TextInputEditText>(R.id.et_channelNumber)
                .addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    // Cancelling on each change and starting again after it means the two seconds
                    // always count from the last edit. Digits typed 1.5 s apart keep restarting
                    // the timer, so it only finishes once input pauses.
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        countDownTimer.cancel()
                    }

                    override fun afterTextChanged(s: Editable) {
                        countDownTimer.start()
                    }
                })
        // The watcher is attached first, so setting the initial text also starts the countdown.
        // The given number is sent after two seconds even if nothing else is typed.
        requireView().findViewById<TextInputEditText>(R.id.et_channelNumber).setText(channelNumber)
        requireView().findViewById<TextInputEditText>(R.id.et_channelNumber).isCursorVisible = false
        // Puts the caret after the first character, where the next typed digit goes.
        requireView().findViewById<TextInputEditText>(R.id.et_channelNumber).setSelection(1)
    }

    // A dialog closed before the countdown ends has no view left for onFinish to read.
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer.cancel()
    }

    override fun onResume() {
        super.onResume()

        val et = requireView().findViewById<TextInputEditText>(R.id.et_channelNumber)
        // The soft keyboard is hidden each time the dialog resumes, so it does not cover the
        // number.
        if (et != null) {
            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(et.windowToken, 0)
        }
    }

}
