/*
 * Drives an onboarding step that checks audio output. The user plays a test tone and reports
 * whether it sounded fine, was silent or crackled, and each answer leads to a stage with its own
 * fix; a separate panel edits the same audio settings directly. The stage, the fix flags and
 * whether the panel is open live in a few fields, and every handler changes them, may write to
 * AppSettings, and then calls render(). render() shows the section for the stage and ends in
 * applyLayout(), which measures the scroll area, picks a Tier from its size in dp and re-sizes
 * every section through the apply*Layout helpers. bind() must run once before the step is shown;
 * save() and restore() carry the stage state across recreation, and the pause, hide and release
 * hooks all stop a running tone.
 */
package com.evtavan.openheadunit.main

import android.content.DialogInterface
import androidx.core.content.ContextCompat
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.welt.openheadunit.R
import unnamed.AppSettings
import unnamed.AudioBackend
import unnamed.AudioOutputResult
import unnamed.AudioStreamTester
import unnamed.ConnectionMode
import unnamed.CoroutineUtil
import unnamed.FragmentHelpers
import unnamed.HeadunitUtils
import unnamed.KeyLogUtils
import kotlinx.coroutines.Job

/**
 * Onboarding audio step: a test tone, a follow-up question (ok / silent / crackle) with a fix
 * for each answer, and an advanced panel with the audio settings. The guidance and system
 * channel rows are shown only when separate audio streams are on.
 */
class OnboardingAudioStep(
    internal val activity: OnboardingActivity,
    internal val settings: AppSettings,
    private val root: View
) {

    /**
     * Stages of the check: IDLE before any tone, ASK once a tone has played, SILENT or CRACKLE
     * after the matching answer, and DONE after an OK answer or a picked stream. render() shows
     * exactly one stage section, and save() stores the name so restore() can map it back.
     */
    enum class Stage { IDLE, ASK, SILENT, CRACKLE, DONE }

    /** Layout tier, picked from the available size in dp and the screen orientation. */
    enum class Tier { LARGE, MEDIUM, SHORT, TINY, PORTRAIT }

    /** Last laid-out size in dp; the layout listener re-applies the layout when it changes. */
    private var lastWidthDp = 0
    private var lastHeightDp = 0

    /**
     * Pixels per dp, used by dp() and to turn measured view sizes into dp for the tier choice.
     */
    private val density = activity.resources.displayMetrics.density
    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * MEDIUM only until the first applyLayout() with a measured size replaces it.
     */
    private var tier = Tier.MEDIUM

    /**
     * Portrait with less than 900dp of width always gives PORTRAIT; otherwise height alone
     * decides. For example 1280x350 in landscape gives MEDIUM, 800x250 gives SHORT and 800x200
     * gives TINY, while a portrait screen 1000dp wide also falls through to the height checks.
     */
    private fun detectTier(widthDp: Int, heightDp: Int): Tier {
        val orientation = activity.resources.configuration.orientation
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && widthDp < 900) {
            return Tier.PORTRAIT
        }
        return when {
            heightDp >= 420 -> Tier.LARGE
            heightDp >= 300 -> Tier.MEDIUM
            heightDp >= 220 -> Tier.SHORT
            else -> Tier.TINY
        }
    }

    /**
     * Converts dp to pixels, truncating: at density 2.75, dp(6) is 16.5 and becomes 16.
     */
    private fun dp(value: Int) = (value * density).toInt()

    private val main: LinearLayout = root.findViewById(R.id.onb_audio_main)
    private val intro: LinearLayout = root.findViewById(R.id.onb_audio_intro)
    private val header: LinearLayout = root.findViewById(R.id.onb_audio_header)
    private val title: TextView = root.findViewById(R.id.onb_audio_title)
    private val desc: TextView = root.findViewById(R.id.onb_audio_desc)
    private val chip: MaterialCardView = root.findViewById(R.id.onb_audio_chip)
    private val chipText: TextView = root.findViewById(R.id.onb_audio_chip_text)
    private val introSpacer: View = root.findViewById(R.id.onb_audio_intro_spacer)
    private val moreInline: MaterialButton = root.findViewById(R.id.onb_audio_more_inline)
    private val moreBottom: MaterialButton = root.findViewById(R.id.onb_audio_more_bottom)
    private val compactReplay: MaterialButton = root.findViewById(R.id.onb_audio_compact_replay)
    private val card: MaterialCardView = root.findViewById(R.id.onb_audio_card)
    private val cardContent: LinearLayout = root.findViewById(R.id.onb_audio_card_content)
    private val idle: LinearLayout = root.findViewById(R.id.onb_audio_idle)
    private val playCircle: MaterialButton = root.findViewById(R.id.onb_audio_play_circle)
    private val playLabel: TextView = root.findViewById(R.id.onb_audio_play_label)
    private val playSub: TextView = root.findViewById(R.id.onb_audio_play_sub)
    private val ask: LinearLayout = root.findViewById(R.id.onb_audio_ask)
    private val askHeader: LinearLayout = root.findViewById(R.id.onb_audio_ask_header)
    private val askTitle: TextView = root.findViewById(R.id.onb_audio_ask_title)
    private val replay: MaterialButton = root.findViewById(R.id.onb_audio_replay)
    private val answers: LinearLayout = root.findViewById(R.id.onb_audio_answers)
    private val answerOk: MaterialButton = root.findViewById(R.id.onb_audio_answer_ok)
    private val answerSilent: MaterialButton = root.findViewById(R.id.onb_audio_answer_silent)
    private val answerCrackle: MaterialButton = root.findViewById(R.id.onb_audio_answer_crackle)
    private val silent: LinearLayout = root.findViewById(R.id.onb_audio_silent)
    private val silentTitle: TextView = root.findViewById(R.id.onb_audio_silent_title)
    private val silentHelp: TextView = root.findViewById(R.id.onb_audio_silent_help)
    private val streamRow1: LinearLayout = root.findViewById(R.id.onb_audio_stream_row_1)
    private val streamRow2: LinearLayout = root.findViewById(R.id.onb_audio_stream_row_2)
    private val crackle: LinearLayout = root.findViewById(R.id.onb_audio_crackle)
    private val crackleTitle: TextView = root.findViewById(R.id.onb_audio_crackle_title)
    private val crackleHelp: TextView = root.findViewById(R.id.onb_audio_crackle_help)
    private val crackleReplay: MaterialButton = root.findViewById(R.id.onb_audio_crackle_replay)
    private val done: LinearLayout = root.findViewById(R.id.onb_audio_done)
    private val doneTitle: TextView = root.findViewById(R.id.onb_audio_done_title)
    private val focusContext: TextView = root.findViewById(R.id.onb_audio_focus_context)

    private val focusGroup: RadioGroup = root.findViewById(R.id.onb_audio_focus_group)
    private val focusAlways: MaterialRadioButton = root.findViewById(R.id.onb_audio_focus_always)
    private val focusNever: MaterialRadioButton = root.findViewById(R.id.onb_audio_focus_never)
    private val focusAuto: MaterialRadioButton = root.findViewById(R.id.onb_audio_focus_auto)
    private val focusAlwaysCard: MaterialCardView = root.findViewById(R.id.onb_audio_focus_always_card)
    private val focusNeverCard: MaterialCardView = root.findViewById(R.id.onb_audio_focus_never_card)
    private val focusAutoCard: MaterialCardView = root.findViewById(R.id.onb_audio_focus_auto_card)
    private val focusAlwaysTitle: TextView = root.findViewById(R.id.onb_audio_focus_always_title)
    private val focusNeverTitle: TextView = root.findViewById(R.id.onb_audio_focus_never_title)
    private val focusAutoTitle: TextView = root.findViewById(R.id.onb_audio_focus_auto_title)
    private val focusAlwaysHint: TextView = root.findViewById(R.id.onb_audio_focus_always_hint)
    private val focusNeverHint: TextView = root.findViewById(R.id.onb_audio_focus_never_hint)
    private val focusAutoHint: TextView = root.findViewById(R.id.onb_audio_focus_auto_hint)

    internal val status: TextView = root.findViewById(R.id.onb_audio_status)

    private val advanced: LinearLayout = root.findViewById(R.id.onb_audio_advanced)
    private val advancedBack: MaterialButton = root.findViewById(R.id.onb_audio_advanced_back)
    private val advancedTitle: TextView = root.findViewById(R.id.onb_audio_advanced_title)
    private val advancedHelp: TextView = root.findViewById(R.id.onb_audio_advanced_help)
    private val advancedTestOk: TextView = root.findViewById(R.id.onb_audio_advanced_test_ok)
    private val separateSwitch: SwitchMaterial = root.findViewById(R.id.onb_audio_separate_switch)
    private val aaudioSwitch: SwitchMaterial = root.findViewById(R.id.onb_audio_aaudio_switch)
    private val aaudioStatus: TextView = root.findViewById(R.id.onb_audio_output_status)
    private val staticSwitch: SwitchMaterial = root.findViewById(R.id.onb_audio_static_focus_switch)
    private val staticHint: TextView = root.findViewById(R.id.onb_audio_static_focus_hint)
    private val mediaLabel: TextView = root.findViewById(R.id.onb_audio_media_label)
    private val mediaButton: MaterialButton = root.findViewById(R.id.onb_audio_media_button)
    private val mediaTest: MaterialButton = root.findViewById(R.id.onb_audio_media_test)
    private val guidanceRow: LinearLayout = root.findViewById(R.id.onb_audio_guidance_row)
    private val guidanceButton: MaterialButton = root.findViewById(R.id.onb_audio_guidance_button)
    private val guidanceTest: MaterialButton = root.findViewById(R.id.onb_audio_guidance_test)
    private val systemRow: LinearLayout = root.findViewById(R.id.onb_audio_system_row)
    private val systemButton: MaterialButton = root.findViewById(R.id.onb_audio_system_button)
    private val systemTest: MaterialButton = root.findViewById(R.id.onb_audio_system_test)

    /**
     * Ties one stream's card and its play and use buttons to an AudioManager stream constant and
     * the string shown as its name. onStreamPlay() plays a tone on that stream, and chooseStream()
     * routes every channel to it.
     */
    data class StreamRow(
        val card: MaterialCardView,
        val name: TextView,
        val sub: TextView,
        val play: MaterialButton,
        val use: MaterialButton,
        val stream: Int,
        val labelRes: Int
    )

    /**
     * Order matters: applySilentLayout() lays these out in pairs by index, so music and voice call
     * form the first pair and notification and alarm the second. Only the music row gets the
     * recommended sub line.
     */
    private val streamRows: List<StreamRow> = listOf(
        StreamRow(
            root.findViewById(R.id.onb_audio_stream_music_card),
            root.findViewById(R.id.onb_audio_stream_music_name),
            root.findViewById(R.id.onb_audio_stream_music_sub),
            root.findViewById(R.id.onb_audio_stream_music_play),
            root.findViewById(R.id.onb_audio_stream_music_use),
            AudioManager.STREAM_MUSIC, R.string.audio_stream_music
        ),
        StreamRow(
            root.findViewById(R.id.onb_audio_stream_call_card),
            root.findViewById(R.id.onb_audio_stream_call_name),
            root.findViewById(R.id.onb_audio_stream_call_sub),
            root.findViewById(R.id.onb_audio_stream_call_play),
            root.findViewById(R.id.onb_audio_stream_call_use),
            AudioManager.STREAM_VOICE_CALL, R.string.audio_stream_voice_call
        ),
        StreamRow(
            root.findViewById(R.id.onb_audio_stream_notification_card),
            root.findViewById(R.id.onb_audio_stream_notification_name),
            root.findViewById(R.id.onb_audio_stream_notification_sub),
            root.findViewById(R.id.onb_audio_stream_notification_play),
            root.findViewById(R.id.onb_audio_stream_notification_use),
            AudioManager.STREAM_NOTIFICATION, R.string.audio_stream_notification
        ),
        StreamRow(
            root.findViewById(R.id.onb_audio_stream_alarm_card),
            root.findViewById(R.id.onb_audio_stream_alarm_name),
            root.findViewById(R.id.onb_audio_stream_alarm_sub),
            root.findViewById(R.id.onb_audio_stream_alarm_play),
            root.findViewById(R.id.onb_audio_stream_alarm_use),
            AudioManager.STREAM_ALARM, R.string.audio_stream_alarm
        )
    )

    /**
     * Internal, so code outside the class may set it; render() must follow any change for the
     * screen to match.
     */
    internal var stage = Stage.IDLE
    /**
     * True while the advanced panel replaces the main layout; render() and applyLayout() both
     * check it.
     */
    private var advancedOpen = false
    /**
     * Set by the crackle answer. It makes the chip report the standard-output fix and takes
     * priority over fixLabel in render().
     */
    private var standardFix = false
    /**
     * Whether the crackling tone was played through AAudio, decided from lastBackend at the moment
     * of the crackle answer; it picks the crackle title and help text.
     */
    private var crackleWasAaudio = false
    /**
     * Name of the stream chosen from the silent stage, shown in the chip; cleared by a new tone or
     * an OK answer.
     */
    private var fixLabel: String? = null
    /**
     * Not assigned in this class; onCrackle() only reads it.
     */
    internal var lastBackend: AudioBackend? = null
    /**
     * Handle of the tone launch: playTestTone() stores it, and cancelTone() calls cancel(null) on it
     * and drops it.
     */
    internal var job: Job? = null
    /**
     * True while switches are set from code, so their change listeners return at once instead of
     * writing the value back to settings.
     */
    private var binding = false

    fun bind() {
        // Re-applies the layout only when the scroll area has a real size that differs from the
        // one applyLayout() last recorded, so relayouts at the same size do no work. A 0 width or
        // height from an unmeasured view is ignored.
        root.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val displayMetrics = activity.findViewById<View>(R.id.onb_audio_scroll)
            val realWidthDp = (displayMetrics.width / density).toInt()
            val realHeightDp = (displayMetrics.height / density).toInt()
            if (realWidthDp > 0 && realHeightDp > 0 && (realWidthDp != lastWidthDp || realHeightDp != lastHeightDp)) {
                applyLayout()
            }
        }
        // The play circle, compact replay, replay and crackle replay all end in playTestTone(),
        // which ignores taps while its job check says a tone is running.
        playCircle.setOnClickListener { onPlayTestTone() }
        compactReplay.setOnClickListener { onTestToneTap() }
        replay.setOnClickListener { onTestToneRetry() }
        crackleReplay.setOnClickListener { playTestTone() }
        answerOk.setOnClickListener { onDoneClick() }
        answerSilent.setOnClickListener { onSilentAnswer() }
        answerCrackle.setOnClickListener { onCrackle() }
        // Each row's handlers capture that row, so the play and use buttons act on its own stream.
        streamRows.forEach { row ->
            row.play.setOnClickListener { onStreamPlay(row) }
            row.use.setOnClickListener { chooseStream(row) }
        }
        moreInline.setOnClickListener { onMoreClick() }
        moreBottom.setOnClickListener { onMoreClick() }
        advancedBack.setOnClickListener { onAdvancedBack() }

        // Switch states are set before their listeners are attached, so this first sync writes
        // nothing back to settings.
        separateSwitch.isChecked = settings.isSeparateAudioStreams()
        separateSwitch.setOnCheckedChangeListener { _, isChecked -> onSeparateChanged(isChecked) }
        aaudioSwitch.isChecked = settings.isAaudioEnabled()
        aaudioSwitch.setOnCheckedChangeListener { _, isChecked -> onAaudioChanged(isChecked) }
        staticSwitch.isChecked = settings.isStaticAudioFocus()
        staticSwitch.setOnCheckedChangeListener { _, isChecked -> onStaticFocusChanged(isChecked) }
        staticHint.visibility = if (settings.isStaticAudioFocus()) View.VISIBLE else View.GONE

        // Each channel row reads its label and stream through lambdas and writes its choice to its
        // own preference key.
        bindChannelRow(
            mediaButton, mediaTest,
            { mediaChannelLabel() }, { mediaStream() },
            { stream -> FragmentHelpers.putIntSetting(settings, "media-audio-stream", stream) }
        )
        bindChannelRow(
            guidanceButton, guidanceTest,
            { guidanceChannelLabel() }, { guidanceStream() },
            { stream -> FragmentHelpers.putIntSetting(settings, "guidance-audio-stream", stream) }
        )
        bindChannelRow(
            systemButton, systemTest,
            { systemChannelLabel() }, { systemAudioStream() },
            { stream -> FragmentHelpers.putIntSetting(settings, "system-audio-stream", stream) }
        )
        focusAlwaysCard.setOnClickListener { selectFocusMode(ConnectionMode.ALWAYS) }
        focusNeverCard.setOnClickListener { selectFocusMode(ConnectionMode.NEVER) }
        focusAutoCard.setOnClickListener { selectFocusMode(ConnectionMode.AUTO) }
        // The cards take the clicks that pick the focus mode, so they are made focusable to be
        // reachable by focus navigation too.
        listOf(focusAlwaysCard, focusNeverCard, focusAutoCard).forEach { it.isFocusable = true }
        updateFocusCards()

        // The channel rows and panel are refreshed from settings first, then render() draws the
        // stage and lays it out.
        updateChannelRows()
        updateAdvanced()
        render()
    }

    fun onShown() {
        // post() defers applyLayout() until after the next layout pass, when the scroll area has a
        // size; render() right away shows the stage with whatever size is already known.
        root.post { applyLayout() }
        render()
    }

    /**
     * Hiding, pausing and releasing the step all stop any running tone and reset the busy state.
     */
    fun onHidden() = cancelTone()

    fun onPause() = cancelTone()

    fun release() = cancelTone()

    /**
     * Saves only the stage flags: settings live in AppSettings, and the tier is measured again
     * after restore.
     */
    fun save(outState: Bundle) {
        outState.putString(KEY_STAGE, stage.name)
        outState.putBoolean(KEY_ADVANCED, advancedOpen)
        outState.putBoolean(KEY_STANDARD_FIX, standardFix)
        outState.putBoolean(KEY_CRACKLE_WAS_AAUDIO, crackleWasAaudio)
        outState.putString(KEY_FIX_LABEL, fixLabel)
    }

    fun restore(saved: Bundle?) {
        if (saved == null) return
        // A missing key or a name that is not a Stage makes valueOf throw, and runCatching turns
        // that into IDLE.
        stage = runCatching { Stage.valueOf(saved.getString(KEY_STAGE) ?: "") }
            .getOrDefault(Stage.IDLE)
        advancedOpen = saved.getBoolean(KEY_ADVANCED, false)
        standardFix = saved.getBoolean(KEY_STANDARD_FIX, false)
        crackleWasAaudio = saved.getBoolean(KEY_CRACKLE_WAS_AAUDIO, false)
        fixLabel = saved.getString(KEY_FIX_LABEL)
        // Redraws at once so the restored stage and panel state are visible.
        render()
    }

    /**
     * Shows either the advanced panel or the main layout with one stage section, sets the chip
     * text and then lays everything out for the tier.
     */
    internal fun render() {
        if (advancedOpen) {
            main.visibility = View.GONE
            advanced.visibility = View.VISIBLE
            // The panel can be taller than the screen: let the scroll area size to its
            // content and let the root grow instead.
            (activity.findViewById<ScrollView>(R.id.onb_audio_scroll))?.isFillViewport = false
            // Root switches to wrap its content here; applyLayout() sets it back on the return
            // from the panel.
            root.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            root.requestLayout()
            // The panel notes a passed test only once the stage is DONE. Returning here skips
            // applyLayout(), which would return early anyway while the panel is open.
            advancedTestOk.visibility = if (stage == Stage.DONE) View.VISIBLE else View.GONE
            return
        }
        main.visibility = View.VISIBLE
        advanced.visibility = View.GONE
        // Visibility follows stage alone, so at most one section shows.
        idle.visibility = if (stage == Stage.IDLE) View.VISIBLE else View.GONE
        ask.visibility = if (stage == Stage.ASK) View.VISIBLE else View.GONE
        silent.visibility = if (stage == Stage.SILENT) View.VISIBLE else View.GONE
        crackle.visibility = if (stage == Stage.CRACKLE) View.VISIBLE else View.GONE
        done.visibility = if (stage == Stage.DONE) View.VISIBLE else View.GONE

        if (stage == Stage.CRACKLE) {
            // Tailor the copy to whether it was already running in standard AudioTrack mode.
            crackleTitle.setText(if (crackleWasAaudio) R.string.onb_audio_crackle_title
                                 else R.string.onb_audio_crackle_title_already_standard)
            crackleHelp.setText(if (crackleWasAaudio) R.string.onb_audio_crackle_help
                                 else R.string.onb_audio_crackle_help_already_standard)
        }

        // Chip priority is the standard-output fix, then the chosen stream name, then the plain OK
        // text. For example, after picking the alarm row standardFix is false and fixLabel holds
        // the alarm label, so the second branch is used.
        chipText.text = when {
            standardFix -> activity.getString(R.string.onb_audio_chip_standard)
            !fixLabel.isNullOrEmpty() -> activity.getString(R.string.onb_audio_chip_through, fixLabel)
            else -> activity.getString(R.string.onb_audio_chip_ok)
        }
        applyLayout()
    }

    /**
     * Title for TINY, where the stage titles are hidden and the main title names the stage
     * instead. CRACKLE follows crackleWasAaudio like the crackle section does.
     */
    private fun stageTitleRes(): Int = when (stage) {
        Stage.IDLE -> R.string.onb_audio_title
        Stage.ASK -> R.string.onb_audio_question
        Stage.SILENT -> R.string.onb_audio_silent_title
        Stage.CRACKLE -> if (crackleWasAaudio) R.string.onb_audio_crackle_title else R.string.onb_audio_crackle_title_already_standard
        Stage.DONE -> R.string.onb_audio_done_title
    }

    /**
     * With one shared stream the media picker stands for all audio, so its title says so.
     */
    private fun mediaPickerTitleRes(): Int =
        if (settings.isSeparateAudioStreams()) R.string.audio_channel_media else R.string.audio_channel_all_short

    private fun applyLayout() {
        // Measure the scroll area, falling back to the root while it has no size yet.
        val scrollView = activity.findViewById<View>(R.id.onb_audio_scroll)
        // Width and height fall back separately, so one can come from the scroll area and the
        // other from the root.
        val realWidth = if (scrollView.width > 0) scrollView.width else root.width
        val realHeight = if (scrollView.height > 0) scrollView.height else root.height
        // With nothing measured, the old tier and layout stay; the layout listener or the posted
        // call will try again.
        if (realWidth <= 0 || realHeight <= 0) return
        val widthDp = (realWidth / density).toInt()
        val heightDp = (realHeight / density).toInt()
        // Records the size the layout listener compares against, even while the panel is open.
        lastWidthDp = widthDp
        lastHeightDp = heightDp
        tier = detectTier(widthDp, heightDp)
        // The tier is still updated while the panel is open, so closing it lays out for the
        // current size.
        if (advancedOpen) return
        // large means the two-column layout. For example 1024x600 landscape is LARGE, so large is
        // true; 800x250 is SHORT, so short is true and, at 420dp or wider, rowTight too.
        val large = tier == Tier.LARGE || tier == Tier.MEDIUM
        // Short tiers with enough width put their rows side by side.
        val short = tier == Tier.SHORT || tier == Tier.TINY
        val rowTight = short && widthDp >= 420

        (scrollView as? ScrollView)?.isFillViewport = large

        // Root and main fill the screen in the two-column tiers and wrap their content otherwise.
        root.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (large) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Main fills or wraps like root, so in the column tiers the weights of its children have a
        // height to share.
        main.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (large) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Two columns in LARGE and MEDIUM: intro on the left, card on the right.
        main.orientation = if (large) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        // Intro weight 1 against card weight 2 gives the intro a third of the row.
        intro.layoutParams = LinearLayout.LayoutParams(
            if (large) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
            if (large) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (large) 1f else 0f
        )

        // Card: two thirds of the width in the column tiers, full width in the stacked ones.
        card.layoutParams = LinearLayout.LayoutParams(
            if (large) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
            if (large) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (large) 2f else 0f
        ).apply {
            // The gap goes to the side in columns and to the top when stacked.
            if (large) marginStart = dp(24) else topMargin = dp(10)
        }

        // Only the stacked layout keeps the inline "More" link;
        // in the two-column layout the bottom one takes over.
        introSpacer.visibility = if (large) View.VISIBLE else View.GONE
        // Exactly one of the two More buttons is visible in each layout; both open the panel.
        moreBottom.visibility = if (large) View.VISIBLE else View.GONE
        moreInline.visibility = if (large) View.GONE else View.VISIBLE
        // compactReplay appears only in TINY on the ask stage, the same tier in which askHeader is
        // hidden.
        compactReplay.visibility = if (tier == Tier.TINY && stage == Stage.ASK) View.VISIBLE else View.GONE
        askHeader.visibility = if (tier == Tier.TINY) View.GONE else View.VISIBLE
        doneTitle.visibility = if (tier == Tier.TINY) View.GONE else View.VISIBLE
        silentTitle.visibility = if (tier == Tier.TINY) View.GONE else View.VISIBLE
        crackleTitle.visibility = if (tier == Tier.TINY) View.GONE else View.VISIBLE

        // Chip: only on the done stage, and only where there is room for it.
        val showChip = stage == Stage.DONE && tier != Tier.TINY && tier != Tier.SHORT
            && (tier != Tier.PORTRAIT || heightDp >= 600)
        // In PORTRAIT the chip needs at least 600dp of height: 650 shows it and 500 hides it.
        chip.visibility = if (showChip) View.VISIBLE else View.GONE

        // Description: always in the column tiers; elsewhere only while height or width allows.
        val showDesc = when {
            large -> true
            // In PORTRAIT the description shows on the idle stage or from 700dp of height. In
            // SHORT it shows only on the idle stage and from 640dp of width, so an 800x250 screen
            // shows it before the tone and drops it afterwards.
            tier == Tier.PORTRAIT -> stage == Stage.IDLE || heightDp >= 700
            tier == Tier.SHORT -> stage == Stage.IDLE && widthDp >= 640
            else -> false
        }
        desc.visibility = if (showDesc) View.VISIBLE else View.GONE

        // In TINY the title shows the current stage instead.
        title.text = if (tier == Tier.TINY) activity.getString(stageTitleRes()) else activity.getString(R.string.onb_audio_title)
        // Title, description and chip sizes step down with the tier; for the title, PORTRAIT sits
        // between LARGE and MEDIUM.
        val titleSize: Float
        when (tier) {
            Tier.LARGE -> titleSize = 32f
            Tier.MEDIUM -> titleSize = 24f
            Tier.PORTRAIT -> titleSize = 26f
            Tier.SHORT -> titleSize = 20f
            Tier.TINY -> titleSize = 17f
        }
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize)
        val descSize: Float
        when (tier) {
            Tier.LARGE -> descSize = 16f
            Tier.MEDIUM, Tier.PORTRAIT -> descSize = 14f
            Tier.SHORT -> descSize = 13f
            Tier.TINY -> descSize = 12f
        }
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, descSize)
        val chipSize: Float
        when (tier) {
            Tier.LARGE -> chipSize = 15f
            Tier.MEDIUM -> chipSize = 14f
            Tier.SHORT, Tier.PORTRAIT -> chipSize = 13f
            Tier.TINY -> chipSize = 12f
        }
        chipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, chipSize)

        // Card padding in dp per tier. TINY drops to 6 below 120dp of height, so a 100dp-tall area
        // pads by dp(6).
        val pad = when (tier) {
            Tier.LARGE -> 30
            Tier.MEDIUM -> 20
            Tier.PORTRAIT -> 4
            Tier.SHORT -> 10
            Tier.TINY -> if (lastHeightDp < 120) 6 else 8
        }
        cardContent.setPadding(dp(pad), dp(pad), dp(pad), dp(pad))
        cardContent.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (large) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The corner radius shrinks with the tier and is converted to pixels as a Float.
        card.radius = dp(when (tier) {
            Tier.LARGE -> 28
            Tier.MEDIUM -> 22
            Tier.PORTRAIT -> 20
            Tier.SHORT -> 18
            Tier.TINY -> 14
        }).toFloat()

        // Stage sections share the card height in the column tiers and wrap their content otherwise.
        listOf(idle, ask, silent, crackle, done).forEach { s ->
            s.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (large) 0 else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (large) 1f else 0f
            )
        }

        // The section helpers read tier and lastHeightDp, so they must run after those are set
        // above. They size every section, whether visible or not.
        applyIdleLayout(rowTight)
        applyAskLayout(rowTight)
        applySilentLayout(rowTight, widthDp)
        applyDoneLayout(rowTight, widthDp)
        applyFocusTexts()
        applyAnswerTexts()
    }


    /** Sizes the question and its answer buttons for the current tier. */
    private fun applyAskLayout(rowTight: Boolean) {
        // Question text runs from 22sp in LARGE down to 14sp in TINY.
        askTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            when (tier) { Tier.LARGE -> 22f; Tier.MEDIUM -> 19f; Tier.SHORT -> 17f; Tier.TINY -> 14f; Tier.PORTRAIT -> 19f; })
        // rowTight puts the three answers on one line with no top gap; otherwise they stack below
        // the question, 4dp down in PORTRAIT and 12dp elsewhere.
        answers.orientation = if (rowTight) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        (answers.layoutParams as LinearLayout.LayoutParams).topMargin =
            if (rowTight) 0 else dp(if (tier == Tier.PORTRAIT) 4 else 12)
        val answerSize = when (tier) {
            Tier.LARGE -> 16f; Tier.MEDIUM -> 15f; Tier.SHORT, Tier.TINY -> 13f; Tier.PORTRAIT -> 15f
        }
        // index keeps the first button free of a gap. In a row the others get 6dp at the start; in
        // a stack they get 8dp on top.
        listOf(answerOk, answerSilent, answerCrackle).forEachIndexed { index, button ->
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerSize)
            button.layoutParams = LinearLayout.LayoutParams(
                if (rowTight) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (rowTight) 1f else 0f
            ).apply {
                if (rowTight) { if (index > 0) marginStart = dp(6) } else if (index > 0) topMargin = dp(8)
            }
            // A row uses 48dp for every tier; stacked buttons range from 64dp in LARGE to 46dp in
            // PORTRAIT.
            button.minHeight = dp(if (rowTight) 48 else when (tier) {
                Tier.LARGE -> 64; Tier.MEDIUM -> 56; Tier.SHORT -> 50; Tier.TINY -> 50; Tier.PORTRAIT -> 46
            })
            // Removing the button's vertical insets makes minHeight the visible height.
            button.insetTop = 0; button.insetBottom = 0
            button.iconSize = dp(if (rowTight) 20 else 24)
            button.iconPadding = dp(if (rowTight) 6 else 10)
            button.setPadding(dp(if (rowTight) 8 else 16), button.paddingTop, dp(if (rowTight) 8 else 16), button.paddingBottom)
        }
    }

    /**
     * SHORT and TINY use the short answer strings to fit the smaller buttons.
     */
    private fun applyAnswerTexts() {
        val short = tier == Tier.SHORT || tier == Tier.TINY
        answerOk.setText(if (short) R.string.onb_audio_answer_ok_short else R.string.onb_audio_answer_ok)
        answerSilent.setText(if (short) R.string.onb_audio_answer_silent_short else R.string.onb_audio_answer_silent)
        answerCrackle.setText(if (short) R.string.onb_audio_answer_crackle_short else R.string.onb_audio_answer_crackle)
    }

    /**
     * realWidth is the width in dp passed from applyLayout().
     */
    private fun applySilentLayout(rowTight: Boolean, realWidth: Int) {
        silentHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (rowTight) 12f else 14f)
        // The help paragraph is dropped in SHORT and TINY.
        silentHelp.visibility = if (tier == Tier.SHORT || tier == Tier.TINY) View.GONE else View.VISIBLE
        silentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (rowTight) 17f else 20f)

        // rowScores lays the stream cards out two per row: in the column tiers from 900dp of
        // width, otherwise only with rowTight and at least 460dp. So 1000x500 gives pairs, 800x450
        // (LARGE) does not, and 800x250 (SHORT, rowTight) does.
        val rowScores = if (tier == Tier.LARGE || tier == Tier.MEDIUM) realWidth >= 900
            else rowTight && realWidth >= 460
        streamRow1.orientation = if (rowScores) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        streamRow2.orientation = if (rowScores) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        // Names and sub lines are set here on every layout pass, not in bind().
        streamRows.forEachIndexed { index, row ->
            row.name.text = activity.getString(row.labelRes)
            // Only the music row gets the recommended note; the others get an empty sub line.
            row.sub.text = if (row.stream == AudioManager.STREAM_MUSIC)
                activity.getString(R.string.onb_audio_silent_recommended) else ""
            row.name.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                when { tier == Tier.LARGE -> 18f; tier == Tier.MEDIUM -> 16f
                       tier == Tier.SHORT || tier == Tier.TINY -> 14f; else -> 15f })
            row.sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            // The sub line only fits in the roomier tiers.
            row.sub.visibility = if (tier == Tier.LARGE || tier == Tier.MEDIUM || tier == Tier.PORTRAIT) View.VISIBLE else View.GONE
            row.use.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (rowTight) 12f else 14f)
            // The first child of the card is padded vertically only outside rowTight; a card with
            // no child is skipped.
            row.card.getChildAt(0)?.let { inner ->
                val pv = if (rowTight) 0 else dp(6)
                inner.setPadding(inner.paddingLeft, pv, inner.paddingRight, pv)
            }
            // Play and use buttons keep a 44dp size in every tier.
            row.play.layoutParams = LinearLayout.LayoutParams(dp(44), dp(44))
            row.use.minHeight = dp(44)
            row.card.layoutParams = LinearLayout.LayoutParams(
                if (rowScores) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (rowScores) 1f else 0f
            ).apply {
                // In pairs, even indexes take a 4dp end margin and odd ones a 4dp start margin,
                // giving an 8dp gutter, and indexes 2 and 3 get a top gap as the second pair.
                // Stacked, every card after the first gets 8dp on top.
                if (rowScores) {
                    if (index % 2 == 0) marginEnd = dp(4) else marginStart = dp(4)
                    if (index >= 2) topMargin = dp(8)
                } else if (index > 0) topMargin = dp(8)
            }
        }
    }

    /**
     * Puts the play circle beside its label in rowTight and centres it above the label otherwise.
     */
    private fun applyIdleLayout(rowTight: Boolean) {
        idle.orientation = if (rowTight) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        idle.gravity = if (rowTight) Gravity.CENTER_VERTICAL else Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        // Play circle diameter in dp: 56 in a row, otherwise 72 to 112 by tier.
        val playSize = if (rowTight) 56 else when (tier) {
            Tier.LARGE -> 112; Tier.MEDIUM -> 92; Tier.SHORT -> 72; Tier.TINY -> 72; Tier.PORTRAIT -> 104
        }
        playCircle.layoutParams = LinearLayout.LayoutParams(dp(playSize), dp(playSize)).apply {
            if (rowTight) marginEnd = dp(14)
        }
        // A corner radius of half the size makes the button round, and the icon is 40% of the
        // size. For example, 92 gives a radius of dp(46) and an icon of dp(36), after 36.8 is
        // truncated.
        playCircle.cornerRadius = dp(playSize / 2)
        playCircle.iconSize = dp((playSize * 0.4f).toInt())
        playLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            if (rowTight) 16f else when (tier) { Tier.LARGE -> 22f; Tier.MEDIUM -> 19f; Tier.SHORT -> 17f; Tier.TINY -> 17f; Tier.PORTRAIT -> 20f })
        playSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (rowTight) 12f else if (tier == Tier.LARGE) 15f else 14f)
        // The sub line is hidden in rowTight, and in SHORT under 360dp of height once the stage
        // has left IDLE.
        playSub.visibility = if (rowTight || (tier == Tier.SHORT && lastHeightDp < 360 && stage != Stage.IDLE)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        playLabel.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { if (rowTight) marginEnd = 0 }
    }

    /**
     * Sizes the DONE section and its focus cards; realWidth is in dp.
     */
    private fun applyDoneLayout(rowTight: Boolean, realWidth: Int) {
        // Drop the context line in TINY or when the height is very tight.
        val contextToCard = lastHeightDp < 120
        // Below 120dp of height, or in TINY, the context line is removed; in rowTight it uses the
        // short text.
        focusContext.visibility = if (contextToCard || tier == Tier.TINY) View.GONE else View.VISIBLE
        focusContext.setText(if (rowTight) R.string.onb_audio_done_context_short else R.string.onb_audio_done_context)
        focusContext.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (rowTight) 12f else 14f)
        doneTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (rowTight) 17f else 20f)

        // Focus cards side by side only when the row is wide enough.
        val rowScores = rowTight && realWidth >= 420
        focusGroup.orientation = if (rowScores) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        val focusCards = listOf(focusAlwaysCard, focusNeverCard, focusAutoCard)
        // Side by side, the three cards share the width equally with 6dp gaps; stacked, each card
        // after the first gets 8dp on top.
        focusCards.forEachIndexed { index, view ->
            view.layoutParams = LinearLayout.LayoutParams(
                if (rowScores) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (rowScores) 1f else 0f
            ).apply {
                if (rowScores) {
                    if (index > 0) marginStart = dp(6)
                } else if (index > 0) topMargin = dp(8)
            }
            // Compact card padding when the height is very tight.
            (view as? ViewGroup)?.getChildAt(0)?.let { inner ->
                if (contextToCard) inner.setPadding(inner.paddingLeft, dp(4), inner.paddingRight, dp(4))
            }
        }
        // Card titles and hints shrink in rowTight: 13sp and 11sp instead of 15sp and 12sp.
        val sub = if (rowTight) 13f else 15f
        focusAlwaysTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sub)
        focusNeverTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sub)
        focusAutoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sub)
        (listOf(focusAlwaysHint, focusNeverHint, focusAutoHint)).forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (rowTight) 11f else 12f)
        }
    }

    /**
     * SHORT and TINY use the short focus strings and hide the always and never hints. Only TINY
     * hides the auto hint, and the never title has one form for every tier.
     */
    private fun applyFocusTexts() {
        val short = tier == Tier.SHORT || tier == Tier.TINY
        focusAlwaysTitle.setText(if (short) R.string.onb_audio_focus_always_short else R.string.onb_audio_focus_always)
        focusNeverTitle.setText(R.string.onb_audio_focus_never)
        focusAutoTitle.setText(if (short) R.string.onb_audio_focus_auto_short else R.string.onb_audio_focus_auto)
        focusAlwaysHint.setText(if (short) R.string.onb_audio_focus_always_hint_short else R.string.onb_audio_focus_always_hint)
        focusNeverHint.setText(if (short) R.string.onb_audio_focus_never_hint_short else R.string.onb_audio_focus_never_hint)
        focusAutoHint.setText(
            if (tier == Tier.TINY) R.string.onb_audio_focus_recommended
            else if (short) R.string.onb_audio_focus_auto_hint_short else R.string.onb_audio_focus_auto_hint
        )
        focusAlwaysHint.visibility = if (short) View.GONE else View.VISIBLE
        focusNeverHint.visibility = if (short) View.GONE else View.VISIBLE
        focusAutoHint.visibility = if (tier == Tier.TINY) View.GONE else View.VISIBLE
    }

    private fun onTestToneTap() {
        playTestTone()
    }

    private fun playTestTone() {
        // While job?.isActive is true no second launch starts; with no job, a launch always goes
        // ahead.
        if (job?.isActive == true) return
        // Clears the stream name so the chip does not report an earlier fix for this new tone.
        fixLabel = null
        // Disables all four tone buttons and shows the testing text in status until
        // setToneBusy(false, ...) runs, as in cancelTone().
        setToneBusy(true, activity.getString(R.string.onb_audio_testing))
        // The launched PlayTestTone gets this step, and with it the internal members stage,
        // lastBackend, job, status, setToneBusy(), render() and showOutputResult().
        job = CoroutineUtil.launch(3, null, HeadunitUtils.getLifecycleScope(activity), PlayTestTone(this))
    }

    /**
     * A null testingText only changes the buttons and leaves status as it is; cancelTone() hides
     * status itself.
     */
    internal fun setToneBusy(busy: Boolean, testingText: String?) {
        playCircle.isEnabled = !busy
        replay.isEnabled = !busy
        crackleReplay.isEnabled = !busy
        compactReplay.isEnabled = !busy
        if (testingText != null) {
            status.text = testingText
            status.visibility = View.VISIBLE
        }
    }

    private fun cancelTone() {
        // Cancels the handle and drops it, so a later playTestTone() can launch again.
        job?.cancel(null)
        job = null
        setToneBusy(false, null)
        status.visibility = View.GONE
    }

    /**
     * An OK answer clears any chosen stream name, so the chip shows the standard fix or the plain
     * OK text.
     */
    private fun onDoneClick() {
        fixLabel = null
        stage = Stage.DONE
        render()
    }

    /**
     * Writes the mode only when it differs, and then also resets the self-defeating flag to false;
     * the cards are recoloured either way.
     */
    private fun selectFocusMode(mode: ConnectionMode) {
        if (settings.getPlaybackFocusMode() != mode) {
            settings.preferences.edit().putInt("playback-focus-mode", mode.value).apply()
            KeyLogUtils.putBooleanPref(settings, "playback-focus-self-defeating", false)
        }
        updateFocusCards()
    }

    /**
     * Radio buttons and cards follow the stored mode, not the last click, so a click that changed
     * nothing still shows the real state.
     */
    private fun updateFocusCards() {
        val mode = settings.getPlaybackFocusMode()
        focusAlways.isChecked = mode == ConnectionMode.ALWAYS
        focusNever.isChecked = mode == ConnectionMode.NEVER
        focusAuto.isChecked = mode == ConnectionMode.AUTO

        // The selected card gets a primary-colour stroke and the selected fill; the others get the
        // outline colour and the plain fill.
        val tint = colorAttr(R.attr.colorPrimary)
        val hairline = colorAttr(R.attr.colorOutlineVariant)
        val selectedFill = ContextCompat.getColor(activity, R.color.onb_audio_option_selected)
        val idleFill = ContextCompat.getColor(activity, R.color.onb_audio_option)
        listOf(
            focusAlwaysCard to (mode == ConnectionMode.ALWAYS),
            focusNeverCard to (mode == ConnectionMode.NEVER),
            focusAutoCard to (mode == ConnectionMode.AUTO)
        ).forEach { (card, selected) ->
            card.strokeColor = if (selected) tint else hairline
            card.setCardBackgroundColor(if (selected) selectedFill else idleFill)
        }
    }

    /**
     * resolveAttribute follows references. When the attribute points at a color resource, its id
     * is passed to CoroutineUtil.getColor; when it holds a literal color, the data field is that
     * color.
     */
    private fun colorAttr(attr: Int): Int {
        val typedValue = TypedValue()
        activity.theme.resolveAttribute(attr, typedValue, true)
        val compat = typedValue.resourceId
        return if(compat != 0){
            ContextCompat.getColor(activity, compat)
        } else {
            typedValue.data
        }
    }

    /**
     * Remembers whether the crackling tone ran through AAudio. If so, AAudio is turned off in
     * settings and on the switch under binding, so onAaudioChanged() does not write again, and the
     * old status line is hidden. standardFix is set in both cases, so the chip reports the
     * standard-output fix.
     */
    private fun onCrackle() {
        crackleWasAaudio = lastBackend == AudioBackend.AAUDIO
        if (crackleWasAaudio) {
            settings.setAaudioEnabled(false)
            binding = true
            aaudioSwitch.isChecked = false
            binding = false
            aaudioStatus.visibility = View.GONE
        }
        standardFix = true
        stage = Stage.CRACKLE
        render()
    }

    private fun onSilentAnswer() {
        stage = Stage.SILENT
        render()
    }

    private fun onPlayTestTone() = playTestTone()

    private fun onTestToneRetry() = playTestTone()

    /**
     * Plays a tone on the row's stream without changing any setting; chooseStream() is what stores
     * it.
     */
    private fun onStreamPlay(row: StreamRow) =
        AudioStreamTester.testStream(activity, row.stream)

    /**
     * Routes media, guidance and system to the same stream, turns separate streams and AAudio off,
     * and moves to DONE. For example, the alarm row writes STREAM_ALARM to all three keys and puts
     * the alarm label into the chip.
     */
    private fun chooseStream(row: StreamRow) {
        FragmentHelpers.putIntSetting(settings, "media-audio-stream", row.stream)
        FragmentHelpers.putIntSetting(settings, "guidance-audio-stream", row.stream)
        FragmentHelpers.putIntSetting(settings, "system-audio-stream", row.stream)
        KeyLogUtils.putBooleanPref(settings, "separate-audio-streams", false)
        settings.setAaudioEnabled(false)
        // Switches are set under binding so their listeners do not write back to settings.
        binding = true
        separateSwitch.isChecked = false
        aaudioSwitch.isChecked = false
        binding = false
        aaudioStatus.visibility = View.GONE
        fixLabel = activity.getString(row.labelRes)
        // standardFix is cleared so the chip text shows fixLabel, which render() skips while
        // standardFix is set.
        standardFix = false
        // With separate streams off, this hides the guidance and system rows and relabels all
        // three buttons with the chosen stream.
        updateChannelRows()
        stage = Stage.DONE
        render()
    }

    private fun onMoreClick() {
        showAdvanced(true)
    }

    private fun onAdvancedBack() {
        showAdvanced(false)
    }

    /**
     * Opening refreshes the panel from settings first; either way, the view scrolls back to the
     * top.
     */
    private fun showAdvanced(open: Boolean) {
        advancedOpen = open
        if (open) updateAdvanced()
        render()
        // Coming back from the panel: re-apply the layout for the current tier.
        if (!open) applyLayout()
        activity.findViewById<View>(R.id.onb_audio_scroll)?.scrollTo(0, 0)
    }

    /**
     * Separate streams decide whether the guidance and system rows show, so those rows are
     * refreshed right after the write.
     */
    private fun onSeparateChanged(value: Boolean) {
        if (binding) return
        KeyLogUtils.putBooleanPref(settings, "separate-audio-streams", value)
        updateChannelRows()
    }

    /**
     * The status line described the old backend, so it is hidden once the choice changes.
     */
    private fun onAaudioChanged(value: Boolean) {
        if (binding) return
        settings.setAaudioEnabled(value)
        aaudioStatus.visibility = View.GONE
    }

    /**
     * The hint follows the new value at once.
     */
    private fun onStaticFocusChanged(value: Boolean) {
        if (binding) return
        KeyLogUtils.putBooleanPref(settings, "static-audio-focus", value)
        staticHint.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Syncs the three switches from settings under binding, then updates the hint, the test-passed
     * note and the channel rows.
     */
    private fun updateAdvanced() {
        binding = true
        separateSwitch.isChecked = settings.isSeparateAudioStreams()
        aaudioSwitch.isChecked = settings.isAaudioEnabled()
        staticSwitch.isChecked = settings.isStaticAudioFocus()
        binding = false
        staticHint.visibility = if (settings.isStaticAudioFocus()) View.VISIBLE else View.GONE
        advancedTestOk.visibility = if (stage == Stage.DONE) View.VISIBLE else View.GONE
        updateChannelRows()
    }

    /**
     * With one shared stream only the media row shows, labelled as covering all audio; all three
     * buttons are relabelled from settings either way.
     */
    private fun updateChannelRows() {
        val separate = settings.isSeparateAudioStreams()
        guidanceRow.visibility = if (separate) View.VISIBLE else View.GONE
        systemRow.visibility = if (separate) View.VISIBLE else View.GONE
        mediaLabel.setText(if (separate) R.string.audio_channel_media else R.string.audio_channel_all)
        mediaButton.text = AudioStreamTester.streamLabel(activity, mediaStream())
        guidanceButton.text = AudioStreamTester.streamLabel(activity, guidanceStream())
        systemButton.text = AudioStreamTester.streamLabel(activity, systemAudioStream())
    }

    // The channel rows read these on every use, so labels and streams follow later setting changes.
    private fun mediaChannelLabel(): String = activity.getString(mediaPickerTitleRes())
    private fun mediaStream(): Int = settings.getMediaAudioStream()
    private fun guidanceChannelLabel(): String = activity.getString(R.string.audio_channel_guidance)
    private fun guidanceStream(): Int = settings.getGuidanceAudioStream()
    private fun systemChannelLabel(): String = activity.getString(R.string.audio_channel_system)
    private fun systemAudioStream(): Int = settings.getSystemAudioStream()

    /**
     * labelSelect and selected are called at click time, not at bind time, so a stream stored
     * later through chooseStream() shows up in the next picker.
     */
    private fun bindChannelRow(button: MaterialButton, test: MaterialButton, labelSelect: () -> String, selected: () -> Int, select: (Int) -> Unit) {

        // Show the currently selected stream on the picker button.
        button.text = AudioStreamTester.streamLabel(activity, selected())

        // Picking a stream stores it right away and refreshes the button label.
        button.setOnClickListener {
            // Names come from allStreamNames, but the picked index is looked up in listStreams, so
            // both must list the streams in the same order.
            val audioStreams = AudioStreamTester.allStreamNames(activity)

            val builder = MaterialAlertDialogBuilder(activity, R.style.DarkAlertDialog)
            builder.setTitle(activity.getString(R.string.audio_stream_pick_title, labelSelect()))
            // Passes the index of the current stream from indexOfStream along with the names.
            builder.setSingleChoiceItems(audioStreams, AudioStreamTester.indexOfStream(activity, selected())
            ) { dialog, which -> onStreamPicked(select, this, button, selected, dialog, which) }
            builder.setNegativeButton(R.string.cancel, null)
            builder.show()
        }
        // The test button plays on the stored stream, read at tap time.
        test.setOnClickListener { AudioStreamTester.testStream(activity, selected()) }
    }

    /**
     * Bundle keys shared by save() and restore().
     */
    companion object {
        /** A stream picked for a channel row: stored through select, and the row's button relabelled. */
        @JvmStatic
        fun onStreamPicked(select: Any, step: OnboardingAudioStep, button: MaterialButton, selected: Function0<*>, dialog: DialogInterface, which: Int) {
            val picked = AudioStreamTester.listStreams(step.activity).getOrNull(which)
            // Fall back to the music stream when the index has no entry.
            @Suppress("UNCHECKED_CAST")
            (select as (Int) -> Any?)(picked?.streamType ?: AudioManager.STREAM_MUSIC)
            // Relabels from selected(), so the button shows what was actually stored.
            button.text = AudioStreamTester.streamLabel(step.activity, selected() as Int)
            dialog.dismiss()
        }

        private const val KEY_STAGE = "onb_audio_stage"
        private const val KEY_ADVANCED = "onb_audio_advanced"
        private const val KEY_STANDARD_FIX = "onb_audio_standard_fix"
        private const val KEY_CRACKLE_WAS_AAUDIO = "onb_audio_crackle_was_aaudio"
        private const val KEY_FIX_LABEL = "onb_audio_fix_label"

        // The static form in which the Java listeners (OnboardingClickListener3,
        // OnboardingAudioCheckListener, OnboardingAudioAction, OnboardingAudioSupplier and
        // ClickRouter) reach the step's handlers.
        @JvmStatic fun onPlayTestTone(step: OnboardingAudioStep, view: View?) = step.onPlayTestTone()
        @JvmStatic fun onFocusAlwaysClick(step: OnboardingAudioStep, view: View?) = step.selectFocusMode(ConnectionMode.ALWAYS)
        @JvmStatic fun onFocusNeverClick(step: OnboardingAudioStep, view: View?) = step.selectFocusMode(ConnectionMode.NEVER)
        @JvmStatic fun onFocusAutoClick(step: OnboardingAudioStep, view: View?) = step.selectFocusMode(ConnectionMode.AUTO)
        @JvmStatic fun onTestToneClick(step: OnboardingAudioStep, view: View?) = step.playTestTone()
        @JvmStatic fun onTestToneTap(step: OnboardingAudioStep, view: View?) = step.onTestToneTap()
        @JvmStatic fun onTestToneRetry(step: OnboardingAudioStep, view: View?) = step.onTestToneRetry()
        @JvmStatic fun onDoneClick(step: OnboardingAudioStep, view: View?) = step.onDoneClick()
        @JvmStatic fun onSilentAnswer(step: OnboardingAudioStep, view: View?) = step.onSilentAnswer()
        @JvmStatic fun onCrackleClick(step: OnboardingAudioStep, view: View?) = step.onCrackle()
        @JvmStatic fun onAdvancedClick(step: OnboardingAudioStep, view: View?) = step.onMoreClick()
        @JvmStatic fun onMoreClick(step: OnboardingAudioStep, view: View?) = step.onMoreClick()
        @JvmStatic fun onAdvancedBack(step: OnboardingAudioStep, view: View?) = step.onAdvancedBack()
        @JvmStatic fun onSeparateChanged(step: OnboardingAudioStep, button: CompoundButton?, checked: Boolean) = step.onSeparateChanged(checked)
        @JvmStatic fun onAaudioChanged(step: OnboardingAudioStep, button: CompoundButton?, checked: Boolean) = step.onAaudioChanged(checked)
        @JvmStatic fun onStaticFocusChanged(step: OnboardingAudioStep, button: CompoundButton?, checked: Boolean) = step.onStaticFocusChanged(checked)
        @JvmStatic fun mediaChannelLabel(step: OnboardingAudioStep) = step.mediaChannelLabel()
        @JvmStatic fun mediaStream(step: OnboardingAudioStep) = step.mediaStream()
        @JvmStatic fun guidanceChannelLabel(step: OnboardingAudioStep) = step.guidanceChannelLabel()
        @JvmStatic fun guidanceStream(step: OnboardingAudioStep) = step.guidanceStream()
        @JvmStatic fun systemChannelLabel(step: OnboardingAudioStep) = step.systemChannelLabel()
        @JvmStatic fun systemAudioStream(step: OnboardingAudioStep) = step.systemAudioStream()
        @JvmStatic fun updateFirstRow(step: OnboardingAudioStep, stream: Int): Any = FragmentHelpers.putIntSetting(step.settings, "media-audio-stream", stream)
        @JvmStatic fun updateSecondRow(step: OnboardingAudioStep, stream: Int): Any = FragmentHelpers.putIntSetting(step.settings, "guidance-audio-stream", stream)
        @JvmStatic fun updateThirdRow(step: OnboardingAudioStep, stream: Int): Any = FragmentHelpers.putIntSetting(step.settings, "system-audio-stream", stream)
        /** A channel row's test button: a tone on the stream that the row's supplier reads now. */
        @JvmStatic fun onChannelPlay(step: OnboardingAudioStep, selected: Function0<*>, view: View?) =
            AudioStreamTester.testStream(step.activity, selected() as Int)
    }

    /**
     * A fallback wins over skipped samples, and a skip under AAudio has its own text. For example,
     * backend AAUDIO with no fallback and 3 skipped gives the AAudio skip text; the backend name
     * appears only in the OK text.
     */
    internal fun showOutputResult(result: AudioOutputResult) {
        // Report which output ran, and whether it fell back or skipped.
        val fallbackBackend = result.fallback != null
        val ran = if (result.backend == AudioBackend.AAUDIO) "AAudio" else "AudioTrack"
        aaudioStatus.text = when {
            fallbackBackend -> activity.getString(R.string.onb_audio_output_fallback)
            result.skippedCount > 0 && result.backend == AudioBackend.AAUDIO -> activity.getString(R.string.onb_audio_output_skipped_aaudio)
            result.skippedCount > 0 -> activity.getString(R.string.onb_audio_output_skipped)
            else -> activity.getString(R.string.onb_audio_output_ok, ran)
        }
        // Stays visible until the AAudio switch changes, a stream is chosen, or the crackle answer
        // turns AAudio off.
        aaudioStatus.visibility = View.VISIBLE
    }
}
