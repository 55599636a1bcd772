/*
 * What a preflight run tests: the reference clips, and for the picked resolution one target per
 * video backend, each a view placed in the container with the surface the decoder draws into.
 */
package unnamed

import android.view.Surface
import android.widget.FrameLayout
import com.evtavan.openheadunit.main.OnboardingActivity

interface PreflightScope {
    val clips: List<PreflightClip>

    /** Where the onboarding keeps what it found out; the shared store unless a scope has its own. */
    val store: OnboardingStore get() = OnboardingStore.shared

    suspend fun targets(activity: OnboardingActivity, container: FrameLayout, resolution: VideoResolution): List<PreflightTarget>
}

/** One backend under test: its renderer, the view's capture hooks and the decoder's output surface. */
data class PreflightTarget(val backend: RendererType, val preflightSurface: PreflightSurface, val surface: Surface)
