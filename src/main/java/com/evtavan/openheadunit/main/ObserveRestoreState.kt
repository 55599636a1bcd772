/*
 * Collects the restore view model's state for the onboarding activity, updating the buttons and
 * re-rendering on every emission. Restored completes onboarding, applies the restored settings,
 * and reports the imported and skipped counts. It then broadcasts a recreate request and restarts
 * MainActivity before finishing. Failed logs the error, shows its message and acknowledges the
 * state.
 */
package com.evtavan.openheadunit.main

import android.content.Intent

import com.welt.openheadunit.R

import unnamed.Log4
import unnamed.applyRestoredSettings
import unnamed.showMessage

internal suspend fun OnboardingActivity.observeRestoreState() {
    // collect suspends for as long as the calling coroutine runs.
    restoreModel.state.collect { state ->
        skipBtn.isEnabled = !restoringSettings
        restoreBtn.isEnabled = !restoringSettings
        render()
        when (state) {
            is OnboardingRestoreViewModel.State.Restored -> {
                completeOnboarding()
                applyRestoredSettings(settings, state.before, state.result.changes)
                restoreModel.acknowledge()
                showMessage(getString(R.string.settings_imported, state.result.importedCount, state.result.skippedCount), 1, true)
                // setPackage limits the broadcast to receivers in this app.
                sendBroadcast(Intent("com.example.openheadunit.ACTION_RECREATE_MAIN").setPackage(packageName))
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }

            is OnboardingRestoreViewModel.State.Failed -> {
                Log4.d("Onboarding settings restore failed", state.error)
                showMessage(getString(R.string.settings_import_failed, state.error.localizedMessage.orEmpty()), 1, true)
                restoreModel.acknowledge()
            }

            else -> {}
        }
    }
}
