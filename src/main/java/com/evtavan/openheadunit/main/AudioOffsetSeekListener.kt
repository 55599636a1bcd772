/*
 * A seek bar listener that calls the label update on every progress change, whether from the user
 * or from code. Touch start and stop are ignored.
 */
package com.evtavan.openheadunit.main

import android.widget.SeekBar

class AudioOffsetSeekListener(
    private val updateLabels: () -> Unit,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        updateLabels()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
