/*
 * The first-run wizard. Its steps are: welcome (with restoring a settings backup), permissions,
 * how the app starts and ends (start mode, lifecycle, navigation bar, USB priority, resolution),
 * the audio check (OnboardingAudioStep) and the vehicle's name. Each choice is stored as it is made; finishing marks onboarding
 * complete and opens the home screen. A restore runs through OnboardingRestoreViewModel, whose
 * states observeRestoreState renders.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.chip.ChipGroup
import com.google.android.material.chip.Chip
import com.welt.openheadunit.R
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.OnboardingCallback
import unnamed.OnboardingToggleListener
import unnamed.ClipProgress
import unnamed.OnboardingPermissions

class OnboardingActivity : AppCompatActivity() {
    lateinit var settings: AppSettings
    val restoreModel: OnboardingRestoreViewModel by ViewModelLazy(OnboardingRestoreViewModel::class,
        ViewModelStoreProvider(this), DefaultViewModelFactoryProvider(this), CreationExtrasProvider(null, this))
    lateinit var skipBtn: Button
    lateinit var restoreBtn: Button
    private lateinit var backBtn: Button
    private lateinit var nextBtn: Button
    private lateinit var stepTitle: TextView
    private lateinit var permissions: OnboardingPermissions
    private lateinit var steps: List<View>
    private lateinit var audioStep: OnboardingAudioStep

    /** Set while the screen writes values into its own views, so their listeners store nothing. */
    var isBinding = false

    var step = 0
        private set

    /** True while a restore is being imported; the skip and restore buttons wait for it. */
    val restoringSettings: Boolean get() = restoreModel.state.value == OnboardingRestoreViewModel.State.Importing

    private val requestPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), OnboardingCallback(this, 0)::onActivityResult)
    private val openSettings = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), OnboardingCallback(this, 2)::onActivityResult)
    private val pickBackup = registerForActivityResult(ActivityResultContracts.OpenDocument(), OnboardingCallback(this, 3)::onActivityResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        settings = AppSettings(this)
        stepTitle = findViewById(R.id.onb_step_title)
        steps = listOf(R.id.onb_step_welcome, R.id.onb_step_permissions, R.id.onb_step_modes, R.id.onb_audio_scroll, R.id.onb_step_vehicle).map { findViewById(it) }
        audioStep = OnboardingAudioStep(this, settings, findViewById(R.id.onb_audio_root))
        audioStep.bind()
        audioStep.restore(savedInstanceState)
        skipBtn = findViewById(R.id.onb_skip)
        restoreBtn = findViewById(R.id.onb_restore)
        backBtn = findViewById(R.id.onb_back)
        nextBtn = findViewById(R.id.onb_next)
        permissions = OnboardingPermissions(this, findViewById<LinearLayout>(R.id.onb_permissions_list), requestPermissions, openSettings)
        findViewById<View>(R.id.onb_grant_all).setOnClickListener { permissions.requestMissingPermissions() }
        findViewById<View>(R.id.onb_open_settings).setOnClickListener { permissions.openAppSettings() }
        findViewById<View>(R.id.onb_video_test).setOnClickListener { runVideoPreflight() }
        restoreBtn.setOnClickListener { pickBackup.launch(arrayOf("application/json", "text/*", "*/*")) }
        skipBtn.setOnClickListener { completeOnboarding(); openHome() }
        backBtn.setOnClickListener { if (step > 0) show(step - 1) }
        nextBtn.setOnClickListener { if (step < steps.size - 1) show(step + 1) else { completeOnboarding(); openHome() } }
        bindChoices()
        show(savedInstanceState?.getInt(STATE_STEP) ?: 0)
        lifecycleScope.launch { observeRestoreState() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_STEP, step)
        audioStep.save(outState)
    }

    override fun onPause() {
        super.onPause()
        audioStep.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        audioStep.release()
    }

    override fun onResume() {
        super.onResume()
        permissions.renderItems()
    }

    private fun show(index: Int) {
        if (step == AUDIO_STEP && index != AUDIO_STEP) audioStep.onHidden()
        step = index
        steps.forEachIndexed { i, v -> v.visibility = if (i == index) View.VISIBLE else View.GONE }
        render()
        if (index == AUDIO_STEP) audioStep.onShown()
    }

    fun render() {
        stepTitle.text = getString(STEP_TITLES[step])
        backBtn.isEnabled = step > 0 && !restoringSettings
        nextBtn.setText(if (step == steps.size - 1) R.string.onboarding_finish else R.string.onboarding_next)
        if (step == 1) permissions.renderItems()
    }

    private fun bindChoices() {
        isBinding = true
        for ((groupId, key) in CHOICES) {
            val group = findViewById<MaterialButtonToggleGroup>(groupId)
            group.getChildAt(settings.preferences.getInt(key, 0).coerceIn(0, group.childCount - 1))?.let { group.check(it.id) }
            group.addOnButtonCheckedListener(OnboardingToggleListener(this, TOGGLE_KEYS.indexOf(key)))
        }
        val chips = findViewById<ChipGroup>(R.id.onb_vehicle_chips)
        val name = findViewById<EditText>(R.id.onb_vehicle_name)
        name.setText(settings.preferences.getString(VEHICLE_KEY, ""))
        name.addTextChangedListener(VehicleTextWatcher(findViewById(R.id.onb_vehicle_preview), this, chips))
        name.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                val text = s?.toString()?.trim().orEmpty()
                if (text.isNotEmpty()) settings.preferences.edit().putString(VEHICLE_KEY, text).apply()
            }
        })
        chips.setOnCheckedStateChangeListener { group, ids ->
            if (!isBinding && ids.isNotEmpty()) name.setText(group.findViewById<Chip>(ids[0]).text)
        }
        isBinding = false
    }

    /** Each toggle group stores the index of its checked button under its key. */
    private fun storeChoice(key: String, group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        if (isChecked && !isBinding) settings.preferences.edit().putInt(key, group.indexOfChild(group.findViewById(checkedId))).apply()
    }

    fun completeOnboarding() {
        settings.preferences.edit().putBoolean(COMPLETE_KEY, true).apply()
    }

    private fun openHome() {
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    companion object {
        /** A permission's short name for the onboarding list: "android.permission.CAMERA" gives "CAMERA". */
        @JvmStatic
        fun labelFor(permission: String): String = permission.substringAfterLast('.')

        const val COMPLETE_KEY = "onboarding-complete"
        const val VEHICLE_KEY = "vehicle-name"
        private const val STATE_STEP = "step"
        private const val AUDIO_STEP = 3
        private val STEP_TITLES = listOf(R.string.onboarding_welcome, R.string.onboarding_permissions, R.string.onboarding_modes, R.string.onboarding_audio, R.string.onboarding_vehicle)
        private val CHOICES = listOf(
            R.id.onb_start_mode to "onboarding-start-mode",
            R.id.onb_lifecycle_mode to "onboarding-lifecycle-mode",
            R.id.onb_nav_mode to "navigation-bar-mode",
            R.id.onb_usb_priority to "usb-priority",
            R.id.onb_resolution to "resolution",
        )

        /** The choices' keys in the order of OnboardingToggleListener's handlers below. */
        private val TOGGLE_KEYS = listOf("navigation-bar-mode", "resolution", "onboarding-start-mode", "onboarding-lifecycle-mode", "usb-priority", "onboarding-audio-mode")

        @JvmStatic
        fun onNavModeChanged(activity: OnboardingActivity, group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) =
            activity.storeChoice(TOGGLE_KEYS[0], group, checkedId, isChecked)

        @JvmStatic
        fun onResolutionChanged(activity: OnboardingActivity, group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) =
            activity.storeChoice(TOGGLE_KEYS[1], group, checkedId, isChecked)

        @JvmStatic
        fun onStartModeChanged(activity: OnboardingActivity, group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) =
            activity.storeChoice(TOGGLE_KEYS[2], group, checkedId, isChecked)

        @JvmStatic
        fun onLifecycleModeChanged(activity: OnboardingActivity, group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) =
            activity.storeChoice(TOGGLE_KEYS[3], group, checkedId, isChecked)

        @JvmStatic
        fun onUsbPriorityChanged(activity: OnboardingActivity, group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) =
            activity.storeChoice(TOGGLE_KEYS[4], group, checkedId, isChecked)

        @JvmStatic
        fun onAudioModeChanged(activity: OnboardingActivity, group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) =
            activity.storeChoice(TOGGLE_KEYS[5], group, checkedId, isChecked)

        /** The video test's listener: each clip's progress is shown on the UI thread. */
        @JvmStatic
        fun onStepCompleted(activity: OnboardingActivity, progress: ClipProgress) = activity.runOnUiThread { applyState(activity, progress) }

        @JvmStatic
        fun applyState(activity: OnboardingActivity, progress: ClipProgress) {
            activity.findViewById<TextView>(R.id.onb_video_status).text =
                activity.getString(R.string.onb_video_progress, progress.clip.name, progress.backend, progress.index + 1, progress.total)
        }

        /**
         * The results of the screen's launchers (OnboardingCallback kinds 0-6): a permission answer or
         * a return from the system's settings redraws the permission list; a picked backup file is restored.
         */
        @JvmStatic
        fun onPermissionsResult(activity: OnboardingActivity, granted: Map<String, Boolean>) = activity.permissions.renderItems()

        @JvmStatic
        fun onPermissionResult(activity: OnboardingActivity, granted: Boolean) = activity.permissions.renderItems()

        @JvmStatic
        fun onIntentResult(activity: OnboardingActivity, result: ActivityResult) = activity.permissions.renderItems()

        @JvmStatic
        fun onSettingsResult(activity: OnboardingActivity, result: ActivityResult) = activity.permissions.renderItems()

        @JvmStatic
        fun onDocumentPicked(activity: OnboardingActivity, uri: Uri?) {
            if (uri != null) activity.restoreModel.restore(activity, uri = uri)
        }

        @JvmStatic
        fun onFilePicked(activity: OnboardingActivity, uri: Uri?) = onDocumentPicked(activity, uri)

        @JvmStatic
        fun onFilesPicked(activity: OnboardingActivity, uris: List<Uri>) = onDocumentPicked(activity, uris.firstOrNull())

        /** Whether the wizard still has to run before the home screen. */
        @JvmStatic
        fun isNeeded(context: Context): Boolean = !AppSettings(context).preferences.getBoolean(COMPLETE_KEY, false)
    }
}
