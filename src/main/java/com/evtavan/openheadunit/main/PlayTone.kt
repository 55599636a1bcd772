/*
 * Builds a one-second, two-tone stereo test signal and plays it for the onboarding audio step,
 * choosing AAudio or AudioTrack from the step's settings. playTestTone runs the blocking playback
 * on the IO dispatcher. On success it records the backend, shows the result and moves the step to
 * its ASK stage. Any other error shows a failure status. Only the coroutine still stored in job
 * clears the busy flag.
 */
package com.evtavan.openheadunit.main

import android.os.Build
import android.view.View

import com.welt.openheadunit.R

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext
import kotlin.math.min
import kotlin.math.sin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import unnamed.AudioBackend
import unnamed.AudioOutputResult
import unnamed.AdsMrecViewHolder
import unnamed.playViaAaudio
import unnamed.playViaAudioTrack

private fun OnboardingAudioStep.playTone(): AudioOutputResult {
    val sampleRate = 48000
    val channels = 2
    // One second of interleaved stereo: 440 Hz in the first half, 660 Hz in the second.
    val samples = ShortArray(sampleRate * channels)
    val freqA = 440.0
    val freqB = 660.0

    // Each sample advances the phase by 2π·440/48000 ≈ 0.0576 rad. Because the phase is
    // accumulated, the switch to 660 Hz at sample 24000 has no jump.
    val phaseStep1 = 2.0 * Math.PI * freqA / sampleRate.toDouble()
    val phaseStep2 = 2.0 * Math.PI * freqB / sampleRate.toDouble()

    var phase = 0.0
    for (i in 0 until sampleRate) {
        phase += if (i < sampleRate / 2) phaseStep1 else phaseStep2
        val edge = min(i, sampleRate - 1 - i).toDouble()
        // The fade ramps over 960 samples (20 ms) at each end: sample 480 gets 0.5, and the middle
        // samples get 1.
        val fade = min(1.0, edge / (sampleRate * 0.02))
        // The peak amplitude is 0.18 of full scale, about 5898.
        val sample = (sin(phase) * 0.18 * fade * Short.MAX_VALUE).toInt().toShort()
        samples[i * channels] = sample
        samples[i * channels + 1] = sample
    }

    val sdkInt = Build.VERSION.SDK_INT
    val speakerGroup = settings.speakerGroup
    val forceAudioTrack = settings.forceAudioTrack

    // AAudio is tried only on Android 9+ when enabled, for group 3 and when AudioTrack
    // is not forced; any failure falls back to AudioTrack with the reason.
    if (settings.aaudioEnabled && sdkInt >= Build.VERSION_CODES.P && speakerGroup == 3 && !forceAudioTrack) {
        return try {
            playViaAaudio(AdsMrecViewHolder(), AudioBackend.AAUDIO, samples, null)
        } catch (e: Exception) {
            playViaAudioTrack(settings, samples, fallbackReason = e.message ?: e.javaClass.simpleName)
        } catch (e: LinkageError) {
            playViaAudioTrack(settings, samples, fallbackReason = e.message ?: e.javaClass.simpleName)
        }
    }

    return playViaAudioTrack(settings, samples, fallbackReason = null)
}

internal suspend fun OnboardingAudioStep.playTestTone() {
    val runningJob = coroutineContext[Job]
    try {
        val result = withContext(Dispatchers.IO) { playTone() }
        lastBackend = result.backend
        showOutputResult(result)
        status.visibility = View.GONE
        stage = OnboardingAudioStep.Stage.ASK
        render()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        status.text = activity.getString(
            R.string.onb_audio_test_failed,
            e.message ?: e.javaClass.simpleName,
        )
        status.visibility = View.VISIBLE
    } finally {
        // Only the owner of the current job clears the busy state.
        if (job === runningJob) {
            setToneBusy(false, null)
            job = null
        }
    }
}
