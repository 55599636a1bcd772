/*
 * Imports a settings backup from either a content Uri or a file and reports progress through a
 * StateFlow that moves from Idle to Importing, then to Restored or Failed. The backup is read on
 * the IO dispatcher inside viewModelScope, and a snapshot of the settings taken just before the
 * import is carried in Restored. Callers may start a restore only from Idle, and must call
 * acknowledge after a final state before starting another.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppSettings
import unnamed.BackupResult
import unnamed.SettingsBackup
import unnamed.SettingsSnapshot
import unnamed.takeSettingsSnapshot

/**
 * Restores a settings backup during onboarding and exposes the progress of
 * that import as [state].
 */
class OnboardingRestoreViewModel : ViewModel() {

    /**
     * The lifecycle of a single restore, published through state.
     */
    sealed interface State {
        data object Idle : State
        data object Importing : State
        data class Restored(val result: BackupResult, val before: SettingsSnapshot) : State
        data class Failed(val error: Exception) : State
    }

    private val mutableState = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * Imports the backup at [uri] or [file] — exactly one must be non-null.
     * No-ops unless [state] is currently [State.Idle].
     */
    fun restore(context: Context, uri: Uri? = null, file: File? = null) {
        // Any call made while an import is running, or before acknowledge, is ignored.
        if (mutableState.value != State.Idle) return
        require((uri == null) != (file == null))

        // Uses the application context, so the coroutine does not keep a passed-in Activity alive.
        val appContext = context.applicationContext
        // This is set synchronously before launch, so a second restore call made at once already
        // fails the Idle guard.
        mutableState.value = State.Importing
        viewModelScope.launch {
            mutableState.value = try {
                val settings = AppSettings(appContext)
                // The snapshot is taken before the import so that Restored can report the settings
                // as they were.
                val before = takeSettingsSnapshot(appContext, settings)
                val result = withContext(Dispatchers.IO) {
                    if (uri != null) {
                        SettingsBackup.importUri(appContext, uri)
                    } else {
                        ImportSettingsFromFileTask(appContext, requireNotNull(file)).run()
                    }
                }
                // A backup without any recognised settings counts as a failure.
                if (result.count <= 0) {
                    throw IllegalArgumentException("Backup contains no supported settings")
                }
                State.Restored(result, before)
            } catch (e: Exception) {
                // Cancellation of viewModelScope is rethrown rather than reported as a Failed
                // import.
                if (e is CancellationException) throw e
                State.Failed(e)
            }
        }
    }

    /**
     * Resets [state] back to [State.Idle]; must not be called while an import
     * is still running.
     */
    fun acknowledge() {
        // Throws IllegalStateException if an import is still running; Restored, Failed or Idle all
        // reset to Idle.
        check(mutableState.value != State.Importing)
        mutableState.value = State.Idle
    }
}
