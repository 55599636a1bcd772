/*
 * Shows a seek bar's progress in a label through the supplied formatter. Because fromUser is
 * ignored, both user drags and programmatic changes update it.
 */
package com.evtavan.openheadunit.main

import android.widget.SeekBar
import android.widget.TextView

class DarkModeSliderSeekBarListener(
    private val label: TextView,
    private val formatValue: (Int) -> String
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        label.text = formatValue(progress)
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
