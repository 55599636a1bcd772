/*
 * Collects shared helpers in one object: coroutine timeout plumbing, a lock-free segment lookup,
 * USB device-key and refresh-timing rules, Android compatibility shims, theme color lookups, plist
 * XML reading and writing, DER building of a signed RSA certificate, and a text-input dialog. Most
 * members stand alone and take all their input as arguments. The reflection shims share cached
 * Method and Field slots, and each has a "looked up" flag so the lookup is tried only once, even
 * when it fails. For the certificate, buildCertificateExtensions feeds buildCertificate, which
 * calls extension and encodeTime, and toPem turns DER bytes into a labeled text block. For the
 * dialog, showTextInputDialog calls setupImeChain, which calls applyTouchListener.
 */
package unnamed

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.widget.CompoundButtonCompat
import com.google.android.material.resources.MaterialAttributes
import androidx.lifecycle.lifecycleScope

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.welt.openheadunit.R

import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Java code also extends it: the wired CarPlay session's events and results are its subclasses. */
abstract class HeadunitUtils {
 companion object {

    /**
     * Sentinel values are compared by identity, never by their text. findSegment returns
     * stateClosed when the segment chain has been closed.
     */
    @JvmField
    val stateClosed = StateSymbol("CLOSED", 2)

    @JvmField
    val stateIncomplete = StateSymbol("COMPLETING_ALREADY", 2)

    /**
     * setupTimeout checks for this value to tell that completion is still waiting on children, so
     * the caller stays suspended.
     */
    @JvmField
    val stateCompleting = StateSymbol("COMPLETING_WAITING_CHILDREN", 2)

    @JvmField
    val stateRetry = StateSymbol("COMPLETING_RETRY", 2)

    @JvmField
    val stateFinished = StateSymbol("TOO_LATE_TO_CANCEL", 2)

    @JvmField
    val statePlaceholder = StateSymbol("SEALED", 2)

    /**
     * Guards the one-time reflective lookup of rebaseMethod and each call through it, so
     * concurrent rebaseTheme calls see one consistent cached Method.
     */
    @JvmField
    val reflectionLock = Any()

    /**
     * Delays in milliseconds that double at each step: 2 s, 4 s, 8 s, then 16 s.
     */
    @JvmField
    val backoffDelaysMs = longArrayOf(2000L, 4000L, 8000L, 16000L)

    /**
     * Set to true after the first lookup attempt, even a failed one. rebaseMethod then stays null
     * and reflection is never tried again.
     */
    @JvmField
    var rebaseMethodLookedUp = false

    @JvmField
    var rebaseMethod: Method? = null

    @JvmField
    var fallbackMethodLookedUp = false

    @JvmField
    var fallbackMethod: Method? = null

    @JvmField
    var invokeMethodLookedUp = false

    @JvmField
    var invokeMethod: Method? = null

    /**
     * Works like rebaseMethodLookedUp, but for getButtonDrawable. It is read and written without
     * reflectionLock.
     */
    @JvmField
    var buttonDrawableFieldLookedUp = false

    @JvmField
    var buttonDrawableField: Field? = null

    /**
     * A timeout of zero or less throws at once without running the block. Otherwise setupTimeout
     * either returns the block's value or leaves the caller suspended until the job completes.
     */
    @JvmStatic
    suspend fun withTimeout(timeoutMillis: Long, block: (Any?, Any?) -> Any?): Any? =
        if (timeoutMillis <= 0L) throw TimeoutError("Timed out immediately", null)
        else suspendCoroutineUninterceptedOrReturn { uCont ->
            setupTimeout(TimeoutJob(timeoutMillis, uCont), block)
        }

    /**
     * Returns null for a timeout of zero or less, and also when this call's own deadline fires.
     */
    @JvmStatic
    suspend fun withTimeoutOrNull(timeoutMillis: Long, block: (Any?, Any?) -> Any?): Any? {
        if (timeoutMillis <= 0L) return null
        var coroutine: TimeoutJob? = null
        try {
            return suspendCoroutineUninterceptedOrReturn { uCont ->
                val timeoutCoroutine = TimeoutJob(timeoutMillis, uCont)
                // The job is kept so the catch block can check, by identity, that the TimeoutError
                // came from this call and not from an outer timeout.
                coroutine = timeoutCoroutine
                setupTimeout(timeoutCoroutine, block)
            }
        } catch (e: TimeoutError) {
            // Only a timeout raised by this call's own deadline turns into null.
            if (e.coroutine !== coroutine) throw e
            return null
        }
    }

    // Runs the block under a deadline; returns COROUTINE_SUSPENDED while it is still running.
    @JvmStatic
    fun setupTimeout(coroutine: TimeoutJob, block: (Any?, Any?) -> Any?): Any? {
        // The deadline is scheduled first. The dispose handler cancels the scheduled timeout once
        // the job completes, so a block that finishes early leaves no timer behind.
        val handle = DelayResolver.delayOf(coroutine.continuation.context)
            .scheduleTimeout(coroutine.time, coroutine, coroutine.context)
        coroutine.disposeOnCompletion(DisposeHandler(handle, 0))
        var result: Any? = try {
            // The job is passed as both receiver and argument. An exception from the block is
            // captured as a CompletedWithError value, so it goes through the same completion path
            // as a normal result.
            block.invoke(coroutine, coroutine)
        } catch (e: Throwable) {
            CompletedWithError(e, false)
        }
        var outcome: Any? = COROUTINE_SUSPENDED
        if (result !== COROUTINE_SUSPENDED) {
            // makeCompletingOnce is called only if the block returned without suspending. If it
            // returns stateCompleting, children are still running, so the caller keeps
            // COROUTINE_SUSPENDED.
            val state = coroutine.makeCompletingOnce(result)
            if (state !== stateCompleting) {
                if (state is CompletedWithError) {
                    val cause = state.cause
                    // Any failure other than this job's own timeout is rethrown as it is.
                    if (cause !is TimeoutError || cause.coroutine !== coroutine) {
                        throw cause
                    }
                    // When this job's own timeout wins, an exception thrown by the block is still
                    // rethrown. Otherwise the block's own result is passed back.
                    if (result is CompletedWithError) {
                        throw result.cause
                    }
                } else {
                    result = unboxState(state)
                }
                outcome = result
            }
        }
        return outcome
    }

    @JvmStatic
    fun unboxState(state: Any?): Any? {
        // An IncompleteBox that holds a non-null state is replaced by that inner state. Any other
        // value, including a box whose state is null, is returned unchanged.
        val box = state as? IncompleteBox
        if (box != null) {
            val inner = box.state
            if (inner != null) return inner
        }
        return state
    }

    @JvmStatic
    fun isRtl(view: View): Boolean = ViewCompat.getLayoutDirection(view) == 1

    @JvmStatic
    fun applyAlpha(originalColor: Int, overlayColor: Int, alphaMultiplier: Float): Int {
        val a = Math.round(Color.alpha(overlayColor) * alphaMultiplier)
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, a), originalColor)
    }

    @JvmStatic
    fun clampToUint16(value: Double): Int {
        if (value.isNaN()) return 0
        val floor = Math.floor(value)
        return (if (value - floor >= 0.5) floor + 1.0 else floor).coerceAtMost(65535.0).toInt()
    }

    @JvmStatic
    fun dpToPx(ctx: Context, dp: Int): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            ctx.resources.displayMetrics,
        )

    @JvmStatic
    fun scaleAlpha(color: Int, factor: Int): Int {
        // Uses integer arithmetic, so factor 255 keeps the alpha and factor 128 turns alpha 255
        // into 128 (255*128/255).
        val newAlpha = Color.alpha(color) * factor / 255
        return ColorUtils.setAlphaComponent(color, newAlpha)
    }

    @JvmStatic
    fun normalizeStrings(values: Set<String>): LinkedHashSet<String> {
        val result = LinkedHashSet<String>()
        for (value in values) {
            val normalized = value.trim().lowercase(Locale.US).ifEmpty { null }
            if (normalized != null) result.add(normalized)
        }
        return result
    }

    @JvmStatic
    fun vidPidKey(vendorId: Int, productId: Int): String =
        String.format(Locale.US, "vidpid:%04x:%04x", vendorId, productId)

    @JvmStatic
    fun containsDevice(
        existing: MutableSet<String>,
        serial: String,
        vendorId: Int,
        productId: Int,
    ): Boolean {
        // A device matches if any stored entry, after normalization, equals the serial, the
        // "vidpid:" key or the bare "vvvv:pppp" hex pair. The three candidate keys are compared as
        // given, without normalizing them.
        if (existing.isEmpty()) return false
        val ids = setOf(
            serial,
            vidPidKey(vendorId, productId),
            String.format(Locale.US, "%04x:%04x", vendorId, productId),
        )
        for (key in normalizeStrings(existing)) {
            if (key in ids) return true
        }
        return false
    }

    @JvmStatic
    fun excludeDeviceKeys(
        existing: MutableSet<String>,
        serial: String,
        vendorId: Int,
        productId: Int,
    ): LinkedHashSet<String> {
        // Uses the same three keys as containsDevice. The result holds the normalized form of
        // every surviving entry, even when the input was not normalized.
        val ids = setOf(
            serial,
            vidPidKey(vendorId, productId),
            String.format(Locale.US, "%04x:%04x", vendorId, productId),
        )
        val result = LinkedHashSet<String>()
        for (key in normalizeStrings(existing)) {
            if (key !in ids) result.add(key)
        }
        return result
    }

    @JvmStatic
    fun buildDeviceName(vendorId: Int, productId: Int, primaryName: String?, secondaryName: String?): String {
        // Null, blank and padded names are reduced to trimmed non-empty parts joined by one space.
        // For example, " Car " and "Kit" give "name:car kit". If both are missing or blank, the
        // vendor/product key is used instead.
        val joined = listOfNotNull(primaryName, secondaryName)
            .map { it.trim() }
            .filter { it.length > 0 }
            .joinToString(" ")
        if (joined.length > 0) {
            return "name:" + joined.lowercase(Locale.US)
        }
        return vidPidKey(vendorId, productId)
    }

    @JvmStatic
    fun needsRefresh(entry: RefreshState?, nowMs: Long): Boolean =
        entry == null || !isRecent(entry.startedAt, nowMs) || isRetryDue(entry, nowMs)

    /**
     * Zero means "never". Any nonzero value less than one hour (3,600,000 ms) before nowMs counts
     * as recent, and so does a value in the future.
     */
    @JvmStatic
    fun isRecent(value: Long, nowMs: Long): Boolean = value != 0L && nowMs - value < 3_600_000L

    // After ten minutes of attempts the retry interval grows from 30 s to 2 min.
    @JvmStatic
    fun isRetryDue(entry: RefreshState, nowMs: Long): Boolean {
        val startedAt = entry.startedAt
        if (isRecent(startedAt, nowMs)) {
            val lastAttemptAt = entry.lastAttemptAt
            // Example: start at 1,000,000 and last attempt at 1,700,000 (700 s later, so at least
            // 600 s) give a 120 s interval. At now = 1,800,000 only 100 s have passed, so no retry
            // is due yet.
            val interval = if (startedAt != 0L && lastAttemptAt - startedAt >= 600_000L) 120_000L else 30_000L
            if (nowMs - lastAttemptAt >= interval) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isShortDuration(value: Long?): Boolean {
        if (value != null) {
            val millis: Long = value
            // Null and negative values are not short. The range is 0 ms up to, but not including,
            // 15 s.
            if (0L <= millis && millis < 15000L) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun doInvokePrepare(sem: SemaphoreJvm) {
        sem.attemptMoveToHeading(null)
    }

    @JvmStatic
    fun findSegment(start: ChainSegment, id: Long, createNewSegment: (Any?, Any?) -> Any?): Any {
        var current = start
        // Walks forward until it reaches a segment with an id of at least the target that is not
        // removed. A segment that is removed is skipped even if its id already matches.
        while (current.id < id || current.isRemoved()) {
            val updater = ChainNode.nextUpdater
            val next = updater.get(current)
            if (next === stateClosed) {
                return stateClosed
            }
            var nextSegment = next as ChainSegment?
            if (nextSegment == null) {
                // Only a segment whose next link is null gets a successor, and the new segment's
                // id is always current.id + 1.
                nextSegment = createNewSegment.invoke(current.id + 1L, current) as ChainSegment
                var linked = false
                do {
                    // The compare-and-set fails when another thread has linked a successor. In
                    // that case the loop stops and this thread's new segment is dropped.
                    if (updater.compareAndSet(current, null, nextSegment)) {
                        // If current was removed while the link was being made, remove() is called
                        // again so it is taken out now that it has a successor.
                        if (current.isRemoved()) {
                            current.remove()
                        }
                        linked = true
                        break
                    }
                } while (updater.get(current) == null)
                // Another thread linked a segment first; read it on the next pass.
                if (!linked) continue
            }
            current = nextSegment
        }
        return current
    }

    @JvmStatic
    fun getLifecycleScope(owner: androidx.lifecycle.LifecycleOwner): androidx.lifecycle.LifecycleCoroutineScope =
        owner.lifecycleScope

    @JvmStatic
    fun getButtonDrawable(view: CompoundButton): Drawable? {
        // From API 23 the drawable comes from CompoundButtonDrawables. Below that, a private field
        // is read by reflection.
        if (Build.VERSION.SDK_INT >= 23) {
            return CompoundButtonDrawables.getButtonDrawable(view)
        }
        if (!buttonDrawableFieldLookedUp) {
            try {
                val field = CompoundButton::class.java.getDeclaredField("mButtonDrawable")
                field.isAccessible = true
                buttonDrawableField = field
            } catch (e: NoSuchFieldException) {
                Log.i(
                    "CompoundButtonCompat",
                    "Failed to retrieve mButtonDrawable field",
                    e,
                )
            }
            buttonDrawableFieldLookedUp = true
        }
        val field = buttonDrawableField
        if (field != null) {
            try {
                return field.get(view) as Drawable?
            } catch (e: IllegalAccessException) {
                Log.i(
                    "CompoundButtonCompat",
                    "Failed to get button drawable via reflection",
                    e,
                )
                // After an access failure the cached field is cleared while the looked-up flag
                // stays set, so later calls return null without trying reflection again.
                buttonDrawableField = null
                return null
            }
        }
        return null
    }

    @JvmStatic
    fun setButtonTint(view: CompoundButton, tintList: ColorStateList?) {
        // Below API 21 the view must implement TintableCompoundButton, or the cast throws
        // ClassCastException.
        if (Build.VERSION.SDK_INT >= 21) {
            CompoundButtonCompat.setButtonTintList(view, tintList)
        } else {
            (view as androidx.core.widget.TintableCompoundButton).setSupportButtonTintList(tintList)
        }
    }

    @JvmStatic
    fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? =
        when (value) {
            3 -> PorterDuff.Mode.SRC_OVER
            5 -> PorterDuff.Mode.SRC_IN
            9 -> PorterDuff.Mode.SRC_ATOP
            14 -> PorterDuff.Mode.MULTIPLY
            15 -> PorterDuff.Mode.SCREEN
            16 -> PorterDuff.Mode.ADD
            else -> defaultMode
        }

    @JvmStatic
    fun findContentRoot(view: View): ViewGroup? {
        // Prefers the window's content container. If there is none, it returns the root itself,
        // but only when the root is a ViewGroup and is not the view passed in.
        val root = view.rootView
        val content = root.findViewById<View>(android.R.id.content) as ViewGroup?
        if (content != null) return content
        if (root !== view && root is ViewGroup) return root
        return null
    }

    @JvmStatic
    fun getOverlayHost(view: View): com.google.android.material.internal.ViewOverlayImpl? {
        val contentRoot = findContentRoot(view) ?: return null
        // From API 18 a GroupOverlayHost wraps the content container. Below that, Material's own
        // overlay group serves, which reuses the one it added before.
        if (Build.VERSION.SDK_INT >= 18) return GroupOverlayHost(contentRoot)
        return com.google.android.material.internal.ViewUtils.getOverlay(contentRoot)
    }

    @JvmStatic
    fun resolveThemeColorForView(attr: Int, view: View): Int {
        val ctx = view.context
        val typedValue = MaterialAttributes.resolveTypedValueOrThrow(
            view.context,
            attr,
            view.javaClass.canonicalName,
        )
        // A nonzero resourceId means the attribute points to a color resource, which is resolved
        // through CompatSupport.getColor. Otherwise the literal color is in typedValue.data.
        return if (typedValue.resourceId != 0) ContextCompat.getColor(ctx, typedValue.resourceId)
        else typedValue.data
    }

    @JvmStatic
    fun resolveAttrColor(context: Context, attr: Int, value: String?): Int {
        val tv = MaterialAttributes.resolveTypedValueOrThrow(context, attr, value.toString())
        if (tv.resourceId != 0) return ContextCompat.getColor(context, tv.resourceId)
        return tv.data
    }

    @JvmStatic
    fun resolveAttrColorOrDefault(context: Context, attr: Int, default: Int): Int {
        // Returns default when the attribute does not resolve. Otherwise it resolves the same way
        // as resolveAttrColor.
        val tv = MaterialAttributes.resolve(context, attr) ?: return default
        if (tv.resourceId != 0) return ContextCompat.getColor(context, tv.resourceId)
        return tv.data
    }

    @JvmStatic
    fun rebaseTheme(theme: Resources.Theme) {
        // API 29 and up calls ThemeRebaser. API 23 to 28 calls the hidden rebase() method by
        // reflection. Below API 23 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            theme.rebase()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            synchronized(reflectionLock) {
                if (!rebaseMethodLookedUp) {
                    try {
                        val method = Resources.Theme::class.java
                            .getDeclaredMethod("rebase")
                        method.isAccessible = true
                        rebaseMethod = method
                    } catch (e: NoSuchMethodException) {
                        Log.i("ResourcesCompat", "Failed to retrieve rebase() method", e)
                    }
                    rebaseMethodLookedUp = true
                }
                val method = rebaseMethod
                if (method != null) {
                    try {
                        method.invoke(theme)
                    } catch (e: IllegalAccessException) {
                        Log.i(
                            "ResourcesCompat",
                            "Failed to invoke rebase() method via reflection",
                            e,
                        )
                        // Clearing the cached method after a failed call means later calls skip
                        // the rebase instead of failing again.
                        rebaseMethod = null
                    } catch (e: InvocationTargetException) {
                        Log.i(
                            "ResourcesCompat",
                            "Failed to invoke rebase() method via reflection",
                            e,
                        )
                        rebaseMethod = null
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getParcelableExtraCompat(intent: Intent, name: String, type: Class<*>): Any? {
        // Below API 34 the untyped getter is used and the result is then filtered by type. The
        // result is null both when the extra is missing and when it has another type.
        if (Build.VERSION.SDK_INT >= 34) {
            return intent.getParcelableExtra(name, type)
        }
        @Suppress("DEPRECATION")
        val extra = intent.getParcelableExtra<Parcelable>(name)
        if (type.isInstance(extra)) {
            return extra
        }
        return null
    }

    @JvmStatic
    fun describeChannelSharing(stationMhz: Int, groupMhz: Int): DiagnosticNote {
        // A frequency of zero or less counts as unknown. Only two known frequencies that differ
        // give WARN. Every other case gives INFO.
        val bothKnown = stationMhz > 0 && groupMhz > 0
        if (bothKnown && stationMhz != groupMhz) {
            val text = "This unit is connected to another WiFi network on " + stationMhz +
                " MHz while hosting the WiFi Direct group on " + groupMhz +
                " MHz. One radio has to retune between the two, which can cost the projected video and audio a few hundred milliseconds at a time. Measured units have run clean in this state, so read this as context for a report rather than as something to change."
            return DiagnosticNote(NoteLevel.WARN, text)
        }
        val level = NoteLevel.INFO
        if (bothKnown) {
            val text = "This unit is connected to another WiFi network on the same channel as the WiFi Direct group (" +
                stationMhz + " MHz). The two share airtime but the radio does not retune between them."
            return DiagnosticNote(level, text)
        }
        if (stationMhz > 0) {
            val text = "This unit is connected to another WiFi network on " + stationMhz +
                " MHz while hosting the WiFi Direct group. The group's frequency is not readable below Android 10, so whether the two contend cannot be told from here."
            return DiagnosticNote(level, text)
        }
        if (groupMhz > 0) {
            val text = "This unit is connected to another WiFi network while hosting the WiFi Direct group on " +
                groupMhz +
                " MHz. The station frequency is not readable here, so whether the two contend cannot be told from here."
            return DiagnosticNote(level, text)
        }
        return DiagnosticNote(
            level,
            "This unit is connected to another WiFi network while hosting the WiFi Direct group. Neither frequency is readable here, so whether the two contend cannot be told from here.",
        )
    }

    @JvmStatic
    @Throws(IOException::class, DecodeException::class)
    fun parsePlist(data: ByteArray): HidDevice {
        val tokenizer = PlistTokenizer(String(data, Charsets.UTF_8))
        val reader = MultiRoleAdapter(tokenizer, 19)
        // The first token must be a plist element, and the second token must be an element holding
        // one value. That value is read at depth 0.
        val root = tokenizer.readToken(false)
        if (root !is PlistTag || root.name != "plist") {
            throw DecodeException("plist: expected <plist>")
        }
        val valueNode = tokenizer.readToken(false) as? PlistTag
            ?: throw DecodeException("plist: a value is missing")
        val value = reader.parseValue(valueNode, 0)
        reader.expectEndTag("plist")
        // Any token after the closing tag is rejected.
        if (tokenizer.readToken(false) != null) {
            throw DecodeException("plist: content after </plist>")
        }
        // Any value type may be parsed, but only a dict is accepted at the root.
        return value as? HidDevice ?: throw DecodeException("plist: root value must be <dict>")
    }

    @JvmStatic
    @Throws(DecodeException::class)
    fun toPlistXml(dict: HidDevice): ByteArray {
        // Writes the XML declaration, the DOCTYPE and the opening plist tag, then the dict, then
        // the closing tag, all as UTF-8 bytes.
        val builder = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version=\"1.0\">")
        appendPlistValue(builder, dict, 0)
        return builder.append("</plist>").toString().toByteArray(Charsets.UTF_8)
    }

    @JvmStatic
    @Throws(DecodeException::class)
    fun appendPlistValue(builder: StringBuilder, value: AnnotatedValue?, depth: Int) {
        // The depth starts at 0 and grows by one per nested dict or array. Depth 64 is still
        // written, and depth 65 throws.
        if (depth > 64) {
            throw DecodeException("plist: nesting exceeds 64")
        }
        if (value is HidDevice) {
            val entries = value.entries
            // Dicts are limited to 1024 entries. Arrays have no count check here.
            if (entries.size > 1024) {
                throw DecodeException("plist: dictionary over 1024 entries")
            }
            builder.append("<dict>")
            for (entry in entries as List<Pair<*, *>>) {
                // Each entry must be a String key paired with a PlistValue, or the cast throws.
                val key = entry.first as String
                val child = entry.second as AnnotatedValue
                builder.append("<key>")
                builder.append(escapeXml(key))
                builder.append("</key>")
                appendPlistValue(builder, child, depth + 1)
            }
            builder.append("</dict>")
            return
        }
        if (value is PlistArray) {
            builder.append("<array>")
            for (item in value.items) {
                appendPlistValue(builder, item as AnnotatedValue, depth + 1)
            }
            builder.append("</array>")
            return
        }
        if (value is TextMessage) {
            builder.append("<string>")
            builder.append(escapeXml(value.value))
            builder.append("</string>")
            return
        }
        if (value is HidLong) {
            builder.append("<integer>")
            val number = value.value
            val text: String
            if (number == 0L) {
                text = "0"
            } else if (number > 0L) {
                text = number.toString()
            } else {
                // Negative values are written as their unsigned 64-bit decimal.
                val digits = CharArray(64)
                // Shifting right by one and then dividing by 5 gives the unsigned value divided by
                // 10. For -1 (2^64-1) the quotient is 1844674407370955161, and -1 - quotient*10
                // wraps to 5, the last digit.
                var quotient = (number ushr 1) / 5L
                var pos = 63
                digits[63] = Character.forDigit((number - quotient * 10L).toInt(), 10)
                while (quotient > 0L) {
                    pos--
                    digits[pos] = Character.forDigit((quotient % 10L).toInt(), 10)
                    quotient /= 10L
                }
                // The 64-character buffer is larger than the 20 digits an unsigned 64-bit value
                // can need.
                text = String(digits, pos, 64 - pos)
            }
            builder.append(text)
            builder.append("</integer>")
            return
        }
        if (value is RealValue) {
            builder.append("<real>")
            // The real is written in the form of Java's Double.toString, for example "1.0E10" or
            // "NaN".
            builder.append(value.value)
            builder.append("</real>")
            return
        }
        if (value is BoolValue) {
            builder.append(if (value.value) "<true/>" else "<false/>")
            return
        }
        if (value is ByteData) {
            builder.append("<data>")
            builder.append(java.util.Base64.getEncoder().encodeToString(value.bytes))
            builder.append("</data>")
            return
        }
        // Reached for null and for any PlistValue type not handled above.
        Unreachable.raise()
    }

    @JvmStatic
    fun escapeXml(text: String): String {
        // Escapes the five XML special characters and copies every other character, including
        // control characters, unchanged.
        val builder = StringBuilder(text.length)
        for (i in 0 until text.length) {
            when (val ch = text[i]) {
                '"' -> builder.append("&quot;")
                '<' -> builder.append("&lt;")
                '>' -> builder.append("&gt;")
                '&' -> builder.append("&amp;")
                '\'' -> builder.append("&apos;")
                else -> builder.append(ch)
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun toPem(label: String, data: ByteArray): ByteArray {
        // The Base64 text is split into lines of 64 characters between BEGIN and END lines. The
        // output ends with a newline and is ASCII-encoded.
        val body = java.util.Base64.getEncoder().encodeToString(data).chunked(64).joinToString("\n")
        return ("-----BEGIN " + label + "-----\n" + body + "\n-----END " + label + "-----\n")
            .toByteArray(Charsets.US_ASCII)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun extension(oid: String, critical: Boolean, value: ByteArray): ByteArray {
        val id = Der.objectIdentifier(oid)
        // A critical extension carries an extra tag-1 element with the byte 0xFF between the OID
        // and the value. A non-critical extension leaves it out.
        if (critical) {
            return Der.sequence(id, Der.tagged(1, byteArrayOf(-1)), Der.tagged(4, value))
        }
        return Der.sequence(id, Der.tagged(4, value))
    }

    @JvmStatic
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun buildCertificateExtensions(key: RSAPublicKey?): ByteArray {
        val extensions = ArrayList<ByteArray>()
        // The extensions are written in a fixed order, and the key-identifier extension is added
        // only when a key is given.
        extensions.add(extension("2.5.29.19", true, Der.sequence()))
        if (key != null) {
            val digest = MessageDigest.getInstance("SHA-1")
            val modulus = Der.integer(key.modulus)
            // The identifier is the SHA-1 digest of the DER sequence of the modulus and the public
            // exponent.
            val keyId = digest.digest(Der.sequence(modulus, Der.integer(key.publicExponent)))
            extensions.add(extension("2.5.29.14", false, Der.tagged(4, keyId)))
        }
        extensions.add(extension("2.5.29.15", true, Der.bitString(5, byteArrayOf(-96))))
        return Der.sequence(*extensions.toTypedArray())
    }

    // Encodes UTCTime up to 2049 and GeneralizedTime after that.
    @JvmStatic
    @Throws(IOException::class)
    fun encodeTime(timeMs: Long): ByteArray {
        val locale = Locale.US
        // The calendar is fixed to UTC with the US locale, so the text does not depend on the
        // device's zone or language. Seconds are always written, with no fractional part.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), locale)
        calendar.timeInMillis = timeMs
        val year = calendar.get(Calendar.YEAR)
        // Example: a time in 2031 gives "31MMDDhhmmssZ" with tag 23, and a time in 2050 gives
        // "2050MMDDhhmmssZ" with tag 24.
        val utcTime = year <= 2049
        val text = String.format(
            locale,
            if (utcTime) "%02d%02d%02d%02d%02d%02dZ" else "%04d%02d%02d%02d%02d%02dZ",
            if (utcTime) year % 100 else year,
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND),
        )
        val tag = if (utcTime) 23 else 24
        return Der.tagged(tag, text.toByteArray(Charsets.US_ASCII))
    }

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun buildCertificate(
        signingPair: KeyPair,
        verifyKey: RSAPublicKey,
        notBeforeMs: Long,
        subjectKey: RSAPublicKey,
        extensions: ByteArray,
    ): ByteArray {
        // The certificate is signed with signingPair's private key and checked against verifyKey.
        // Its public key comes from subjectKey, so the three keys can differ.
        val privateKey = signingPair.private
        val emptyName = Der.sequence()
        val signatureAlgorithm = Der.sequence(
            Der.objectIdentifier("1.2.840.113549.1.1.11"),
            Der.tagged(5, ByteArray(0)),
        )
        // The explicit version value is 2, the DER encoding for a v3 certificate. The serial
        // number is always zero, and the issuer and subject are both empty names.
        val version = Der.tagged(160, Der.integer(BigInteger.valueOf(2L)))
        val serial = Der.integer(BigInteger.ZERO)
        // Valid for ten years (3650 days) from the start time.
        val validity = Der.sequence(encodeTime(notBeforeMs), encodeTime(315360000000L + notBeforeMs))
        val keyAlgorithm = Der.sequence(
            Der.objectIdentifier("1.2.840.113549.1.1.1"),
            Der.tagged(5, ByteArray(0)),
        )
        val modulus = Der.integer(subjectKey.modulus)
        val tbsCertificate = Der.sequence(
            version,
            serial,
            signatureAlgorithm,
            emptyName,
            validity,
            emptyName,
            Der.sequence(keyAlgorithm, Der.bitString(0, Der.sequence(modulus, Der.integer(subjectKey.publicExponent)))),
            Der.tagged(163, extensions),
        )
        val signer = Signature.getInstance("SHA256withRSA")
        signer.initSign(privateKey)
        signer.update(tbsCertificate)
        val signature = signer.sign()
        val verifier = Signature.getInstance("SHA256withRSA")
        verifier.initVerify(verifyKey)
        verifier.update(tbsCertificate)
        // The signature is checked before it is returned, so a verifyKey that does not match the
        // signing key throws instead of producing a certificate that does not verify.
        if (!verifier.verify(signature)) {
            throw GeneralSecurityException("generated certificate does not verify")
        }
        // The same algorithm identifier appears both inside the signed body and after it, as the
        // certificate structure requires.
        return Der.sequence(tbsCertificate, signatureAlgorithm, Der.bitString(0, signature))
    }

    @JvmStatic
    fun showTextInputDialog(
        context: Context,
        titleRes: Int,
        messageRes: Int?,
        initialText: String?,
        audioOption: CheckboxState?,
        onResult: (Any?, Any?) -> Any?,
    ) {
        val layout = LinearLayout(context)
        layout.orientation = 1
        layout.setPadding(48, 16, 48, 0)
        val message = TextView(context)
        // messageRes must not be null: the !! throws NullPointerException even though the
        // parameter type allows null.
        message.setText(messageRes!!)
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.textColorSecondary, value, true)
        message.setTextColor(ContextCompat.getColor(context, value.resourceId))
        message.textSize = 13.0f
        message.setPadding(0, 0, 0, 24)
        layout.addView(message)
        val input = EditText(context)
        input.setText(initialText)
        input.setSelection(input.text.length)
        layout.addView(input)
        var keepAudioBox: CheckBox? = null
        // The checkbox starts from the option's current keepPhoneMediaAudio value. Its state is
        // read later through checkedReader, which holds null when there is no option.
        if (audioOption != null) {
            val box = CheckBox(context)
            box.setText(R.string.usb_keep_phone_media_audio)
            box.isChecked = audioOption.checked
            box.setPadding(box.paddingLeft, box.paddingTop, box.paddingRight, 0)
            layout.addView(box)
            keepAudioBox = box
        }
        if (audioOption != null) {
            val description = TextView(context)
            description.setText(R.string.usb_keep_phone_media_audio_description)
            val descriptionValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.textColorSecondary, descriptionValue, true)
            description.setTextColor(ContextCompat.getColor(context, descriptionValue.resourceId))
            description.textSize = 13.0f
            description.setPadding(0, 0, 0, 16)
            layout.addView(description)
        }
        val checkedReader = CheckedReader(keepAudioBox, 11)
        val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
        builder.setTitle(titleRes)
        val scroll = ScrollView(layout.context)
        scroll.isFillViewport = true
        scroll.addView(layout)
        builder.setView(scroll)
        // OK hands the input field, the callback and the checkbox reader to PositiveAction. Reset
        // passes the callback and reader to ResetAction. Cancel has no handler.
        builder.setPositiveButton(android.R.string.ok, PositiveAction(input, onResult, checkedReader, 3))
        builder.setNeutralButton(R.string.reset, PositiveAction(8, onResult, checkedReader))
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setOnDismissListener(DismissAction(context, input, 2))
        val dialog = builder.create()
        // The IME chain is wired before the dialog is shown, so the input already has its editor
        // action when it first gets focus.
        setupImeChain(dialog, layout, listOf(input))
        val window = dialog.window
        window?.clearFlags(131080)
        dialog.show()
        // In mirrored mode the content view, or the decor view if there is none, is flipped
        // horizontally. This is done after show(), once the window's views exist.
        if (AppSettings(context).isMirrored()) {
            val content = dialog.window?.findViewById<View>(android.R.id.content)
            val target: View? = content ?: dialog.window?.decorView
            if (target != null) {
                target.scaleX = -1.0f
            }
        }
        input.requestFocus()
    }

    @JvmStatic
    fun showSimpleTextInputDialog(
        context: Context,
        titleRes: Int,
        messageRes: Int?,
        initialText: String?,
        onResult: (Any?) -> Any?,
    ) {
        // Adapts the one-argument callback to the two-argument form and passes no audio option, so
        // no checkbox appears.
        showTextInputDialog(context, titleRes, messageRes, initialText, null, { text, _ -> onResult(text) })
    }

    @JvmStatic
    fun setupImeChain(dialog: androidx.appcompat.app.AlertDialog, layout: LinearLayout, fields: List<*>) {
        val window = dialog.window
        window?.setSoftInputMode(16)
        fields.forEachIndexed { index, item ->
            val field: TextView = item as EditText
            field.setSingleLine(true)
            // The last field finishes (DONE), the others move on (NEXT).
            field.imeOptions = if (index == fields.size - 1) 6 else 5
            // Each handler gets its own index, the whole field list and the dialog, so it can move
            // to the next field or finish from the last one.
            field.setOnEditorActionListener(EditorActionHandler(index, fields, dialog))
        }
        layout.onFocusChangeListener = FocusHandler()
        // One shared TouchDismisser is attached to the layout and, through applyTouchListener, to
        // every descendant except EditTexts.
        applyTouchListener(TouchDismisser(layout, 2), layout)
    }

    @JvmStatic
    fun applyTouchListener(listener: TouchDismisser, view: View) {
        // EditTexts keep their own touch handling. Only non-EditText views get the listener, and
        // only ViewGroups are searched further.
        if (view !is EditText) {
            view.setOnTouchListener(listener)
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    applyTouchListener(listener, view.getChildAt(i))
                }
            }
        }
    }
}
}
