/*
 * Copies each edit of the vehicle field into a preview TextView. When the user's text differs from
 * the checked chip's label, it clears the chip group's check with the activity's shared isBinding flag set.
 * While that flag is set, text changes made during binding only update the preview.
 */
package com.evtavan.openheadunit.main

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * Mirrors the vehicle text into [screen]. Outside of binding, it updates the chip group
 * when the text no longer matches the label of the checked chip.
 */
class VehicleTextWatcher(
    private val screen: TextView,
    private val activity: OnboardingActivity,
    private val chips: ChipGroup,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val txt = s?.toString().orEmpty()
        screen.text = txt

        // The preview is updated even during binding; only the chip handling is skipped.
        if (activity.isBinding) return
        val checkedId = chips.checkedChipId
        if (checkedId == View.NO_ID) return
        val activeChip = chips.findViewById<Chip>(checkedId) ?: return
        // The text is trimmed before comparing, so "Golf " still matches a chip labelled "Golf".
        if (activeChip.text.toString() != txt.trim()) {
            // With isBinding set around the call, any watcher callback it triggers returns early
            // at the check above.
            activity.isBinding = true
            chips.clearCheck()
            activity.isBinding = false
        }
    }
}
