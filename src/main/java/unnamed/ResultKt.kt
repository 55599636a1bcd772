/*
 * Gathers unrelated top-level helpers, compiled into one JVM class named AppUtils. They cover
 * stream copying, a cached content-provider flag lookup, USB descriptor selection and a
 * display-info control transfer, audio output testing, coroutine
 * and flow helpers, saved-state handle wiring, theme and interpolator loading, and
 * start-code parsing. The proven CarPlay phones (CarPlayPhones.kt) and the HCT pair-cache
 * parse (HctPairCache.kt), the cluster page messages (ClusterPageMessages.kt) and MAC parsing
 * (MacAddresses.kt) stand in files of their own, in the same AppUtils class. Most
 * functions stand alone; the chains are startAudioOutputTest to
 * testBackend to waitForAudioDrain, selectConfiguration over findVendorInterface and
 * hasCdcNcmInterface, createSavedStateHandle after enableSavedStateHandles, loadInterpolator to
 * createInterpolatorFromXml. Shared state is limited to the locked SharedStore caches.
 */
@file:JvmName("AppUtils")
@file:JvmMultifileClass

package unnamed

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.util.Xml
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.view.ContextThemeWrapper as ThemedContext
import androidx.core.view.ViewCompat as ViewElevation
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.SavedStateHandle as StateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras as ViewModelExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.savedstate.SavedStateRegistryOwner as RegistryOwner
import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat as XmlPathInterpolator
import com.google.android.gms.common.Feature
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.material.shape.MaterialShapeDrawable as ElevatedShapeDrawable
import com.welt.openheadunit.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Collections
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Ref.ObjectRef as ObjectHolder
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

val DEFAULT_OPTION = ModeOption(3)

/**
 * Order matters: wrapThemeOverlay reads index 0 as the platform theme attribute and index 1 as the
 * app theme attribute, preferring the first when both are set.
 */
val THEME_ATTRS = intArrayOf(android.R.attr.theme, R.attr.theme)

/**
 * Single attribute, so wrapThemeOverlay reads the overlay resource id at index 0.
 */
val MATERIAL_THEME_OVERLAY_ATTR = intArrayOf(R.attr.materialThemeOverlay)

/**
 * These three keys, with ViewModelProvider's VIEW_MODEL_KEY, are the CreationExtras entries
 * createSavedStateHandle reads; the first two and the view model key are required, the default
 * arguments are optional.
 */
val SAVED_STATE_REGISTRY_OWNER_KEY = androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY

val VIEW_MODEL_STORE_OWNER_KEY = androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY

val DEFAULT_ARGS_KEY = androidx.lifecycle.DEFAULT_ARGS_KEY

val NEARBY_CONNECTIONS = Feature("nearby_connections", 3L)

val NEARBY_CONNECTIONS_V2 = Feature("nearby_connections_v2", 2L)

val NEARBY_CONNECTIONS_V3 = Feature("nearby_connections_v3", 1L)

val NEARBY_CONNECTIONS_GET_LOCAL_ENDPOINT_ID = Feature("nearby_connections_get_local_endpoint_id", 1L)

val NEARBY_CONNECTIONS_REGISTER_DEVICE_PROVIDER = Feature("nearby_connections_register_device_provider", 2L)

val NEARBY_CONNECTIONS_UPDATE_ADVERTISING_OPTIONS = Feature("nearby_connections_update_advertising_options", 1L)

val NEARBY_CONNECTIONS_UPDATE_CONNECTION_OPTIONS = Feature("nearby_connections_update_connection_options", 1L)

val NEARBY_CONNECTIONS_UPDATE_DISCOVERY_OPTIONS = Feature("nearby_connections_update_discovery_options", 1L)

val NEARBY_CONNECTIONS_SETTING = Feature("nearby_connections_setting", 1L)

val NEARBY_CONNECTIONS_SET_DOWNLOADS_DIRECTORY = Feature("nearby_connections_set_downloads_directory", 1L)

/**
 * The buffer starts at 8192 bytes, or at the stream's available() estimate when larger, and grows
 * as copyStream writes into it.
 */
@Throws(IOException::class)
fun readAllBytes(inputStream: InputStream): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream(Math.max(8192, inputStream.available()))
    copyStream(inputStream, byteArrayOutputStream)
    return byteArrayOutputStream.toByteArray()
}

/**
 * Copies until read returns -1, so a read of 0 bytes just loops again; neither stream is closed
 * here. Returns the total byte count, for example 20000 for reads of 8192, 8192 and 3616.
 */
fun copyStream(inputStream: InputStream, outputStream: OutputStream): Long {
    val buf = ByteArray(8192)
    var bytesRead = 0
    var streamSize: Long = 0
    while (true) {
        bytesRead = inputStream.read(buf)
        if (bytesRead >= 0) {
            outputStream.write(buf, 0, bytesRead)
            streamSize += bytesRead.toLong()
        } else {
            break
        }
    }
    return streamSize
}

/**
 * Returns true unless the stored value for the key parses as false. A non-zero permission check
 * result (not granted) returns true at once. Otherwise the boolean cache is consulted first, then
 * the string cache, then a content query. Every cache write is guarded by the store's version
 * captured under the lock, so a value read before the version changed is not stored.
 */
fun isGservicesAllowed(context: Context): Boolean {
    val permission = Wrappers.packageManager(context)
        .checkCallingOrSelfPermission("com.google.android.providers.gsf.permission.READ_GSERVICES")
    var z = true
    if (permission != 0) {
        return true
    }
    val contentResolver: ContentResolver? = context.contentResolver
    val gservicesKey = "gms:nearby:requires_gms_check"
    val sharedProvider: DefaultVM = DefaultVM.store
    if (contentResolver == null) {
        Logger2.fail("ContentResolver needed with GservicesDelegateSupplier.init()")
        return false
    }
    var version: Any? = null
    var b: Boolean? = null
    // Registration happens under the store's lock before the version is read, so the captured
    // version belongs to a registered store.
    synchronized(sharedProvider) {
        sharedProvider.ensureRegistered(contentResolver)
        version = sharedProvider.version
        val booleanCache = sharedProvider.booleanCache as HashMap<String, Any?>
        // A cached key without a value falls back to the default of true.
        b = if (booleanCache.containsKey(gservicesKey)) (booleanCache[gservicesKey] ?: true) as Boolean else null
    }
    // A cache hit ends the lookup here, skipping the string cache and the query.
    b?.let { return it }
    var s: String? = null
    var stringVersion: Any? = null
    var cached = false
    synchronized(sharedProvider) {
        sharedProvider.ensureRegistered(contentResolver)
        stringVersion = sharedProvider.version
        val stringCache = sharedProvider.stringCache as HashMap<String, String?>
        if (stringCache.containsKey(gservicesKey)) {
            s = stringCache[gservicesKey]
            cached = true
        }
    }
    // Only a string-cache miss queries the provider; a null cursor is raised as
    // GservicesQueryException and ends the query block, leaving s null so the result stays true.
    if (!cached) run query@{
        var string: String? = try {
            contentResolver.query(Regexes.CONTENT_URI, null, null, arrayOf(gservicesKey), null).use { cursor ->
                if (cursor == null) {
                    throw GservicesQueryException()
                }
                // Column 1 of the first row holds the value; an empty cursor yields null.
                if (cursor.moveToFirst()) cursor.getString(1) else null
            }
        } catch (e: GservicesQueryException) {
            return@query
        }
        if (string != null && string.equals(null)) {
            string = null
        }
        synchronized(sharedProvider) {
            // The fetched string is cached only if no version change happened since the
            // string-cache read; it is cached even when null, so the next call skips the query.
            if (stringVersion === sharedProvider.version) {
                (sharedProvider.stringCache as HashMap<String, String?>).put(gservicesKey, string)
            }
        }
        if (string != null) {
            s = string
        }
    }
    // Empty or unmatched values leave b null and z true; only a FALSE_PATTERN match makes the
    // result false.
    val match = s
    if (match != null && !match.isEmpty()) {
        if (Regexes.TRUE_PATTERN.matcher(match).matches()) {
            b = true
        } else if (Regexes.FALSE_PATTERN.matcher(match).matches()) {
            b = false
            z = false
        } else {
            Log.w("Gservices", "attempt to read Gservices key gms:nearby:requires_gms_check (value \"" + match + "\") as boolean")
        }
    }
    // The parsed boolean, possibly null, moves into the boolean cache and the string entry is
    // dropped; a stored null reads back later as true.
    synchronized(sharedProvider) {
        if (version === sharedProvider.version) {
            (sharedProvider.booleanCache as HashMap<String, Any?>).put(gservicesKey, b)
            (sharedProvider.stringCache as HashMap<String, String?>).remove(gservicesKey)
        }
    }
    return z
}

/**
 * Volatile, so a write from one thread is seen by reads on others.
 */
@Volatile
var sessionCounter = 0

@Volatile
var flagSet = false

/**
 * Three SDK bands: below 29 always true, 29 through 34 the caller's fallback, 35 and above always
 * false. For example 33 with fallback false gives false, and 28 gives true whatever the fallback.
 */
fun isFeatureAvailable(sdkVersion: Int, fallback: Boolean): Boolean {
    if (sdkVersion < 29) {
        return true
    } else if (sdkVersion <= 34) {
        return fallback
    } else {
        return false
    }
}

/**
 * Builds a factory with one initializer for SavedStateHandlesViewModel and fetches it from the
 * owner's store under a fixed string key; createSavedStateHandle keeps its handles map in this
 * model.
 */
fun getSavedStateHandlesVM(viewModelStoreOwner: ViewModelStoreOwner): SavedStateHandlesViewModel {
    val builder = InitializerViewModelFactoryBuilder()
    val kotlinClass = SavedStateHandlesViewModel::class
    builder.addInitializer(kotlinClass) { SavedStateHandlesViewModel() }
    val factory = builder.build()
    return ViewModelProvider(viewModelStoreOwner, factory)
        .get("androidx.lifecycle.internal.SavedStateHandlesVM", SavedStateHandlesViewModel::class.java)
}

/**
 * Runs the playback test on an AudioTrack sink shaped by the session's rate and channel count; the
 * warning about the fallback is logged only after the test finished without throwing.
 */
fun startAudioOutputTest(session: AudioSession, samples: ShortArray, fallbackReason: String?): AudioOutputResult {
    val result = testBackend(AudioTrackSink(session.sampleRate(), session.channelCount()), AudioBackend.AUDIOTRACK, samples, fallbackReason)
    if (fallbackReason != null) {
        AppLog.warn("AudioOutputTester: AAudio failed, using AudioTrack: " + fallbackReason)
    }
    return result
}

/**
 * Issues a 32-byte control transfer with a 1000 ms timeout and returns the parsed info only if at
 * least 14 bytes came back, the reply starts with PacketHeader.OHUD_MAGIC, version is at least 1,
 * bit 0 of flags is set, and the shorts at offsets 6 and 8 are both at least 64. Every other
 * outcome, including a negative transfer result, is logged and returns null.
 */
fun readUsbDisplayInfo(usbDeviceConnection: UsbDeviceConnection, usbInterface: UsbInterface): UsbDisplayInfo? {
    val data = ByteArray(32)
    val result = usbDeviceConnection.controlTransfer(193, 1, 0, usbInterface.id, data, data.size, 1000)
    val signature = PacketHeader.OHUD_MAGIC
    if (result >= 14) {
        var matches = true
        var index = 0
        while (true) {
            if (index >= signature.size) {
                break
            }
            if (data.get(index) == signature[index]) {
                index++
            } else {
                matches = false
                break
            }
        }
        if (matches) {
            // Bytes are masked with 0xff so values 128 to 255 stay positive rather than becoming
            // negative Ints.
            val version = data[4].toInt() and 0xff
            val flags = data[5].toInt() and 0xff
            val readLittleEndianShort = PacketHeader.readLittleEndianShort(6, data)
            val readLittleEndianShort2 = PacketHeader.readLittleEndianShort(8, data)
            val readLittleEndianShort3 = PacketHeader.readLittleEndianShort(10, data)
            val byte12 = data[12].toInt() and 0xff
            val byte13 = data[13].toInt() and 0xff
            val usbDisplayInfo = UsbDisplayInfo(
                version, flags, readLittleEndianShort, readLittleEndianShort2, readLittleEndianShort3, byte12, byte13)
            if (version >= 1 && (flags and 1) != 0 && readLittleEndianShort >= 64 && readLittleEndianShort2 >= 64) {
                return usbDisplayInfo
            }
        }
    }
    AppLog.warn("SecondScreen: the USB display answered GET_INFO with " + result + " unusable bytes")
    return null
}

@Throws(InterruptedException::class)
fun waitForAudioDrain(sink: AudioSink, samples: ShortArray) {
    val deadline = SystemClock.elapsedRealtime() + 4000L
    var offset = 0
    while (offset < samples.size && SystemClock.elapsedRealtime() < deadline) {
        if (Thread.currentThread().isInterrupted) {
            throw InterruptedException()
        }
        val min = Math.min(960, samples.size - offset)
        val written = sink.write(samples, offset, min)
        if (written < 0) {
            throw IllegalStateException(("the output rejected audio (code " + written + ")"))
        } else if (written == 0) {
            Thread.sleep(5L)
        } else {
            offset += written
        }
    }
    // Reached when the deadline ran out first; partial writes advance the offset, so only the
    // unwritten tail is reported.
    if (offset < samples.size) {
        Logger2.fail("the output stopped accepting audio")
    }
}

/**
 * Cancellation is checked first, so a cancelled coroutine throws instead of yielding. A
 * continuation that is not a DispatchedTaskContinuation returns Unit without suspending. Otherwise
 * the continuation is re-dispatched with a Unit result and the call suspends until the dispatcher
 * runs it; an unconfined dispatcher runs nothing, and the call returns without suspending.
 */
suspend fun yieldNow() {
    suspendCoroutineUninterceptedOrReturn<Unit> sc@{ continuation ->
        val context = continuation.context
        context.ensureActive()
        val dispatched = continuation.intercepted() as? DispatchedTaskContinuation
            ?: return@sc Unit
        val dispatcher = dispatched.dispatcher
        if (dispatcher.isDispatchNeeded(context)) {
            dispatched.state = Unit
            dispatched.resumeMode = 1
            dispatcher.dispatch(context, dispatched)
        } else {
            // When the dispatcher says no dispatch is needed, YieldMarker is added to the context
            // of the dispatch call.
            val yieldContext = context.plus(YieldMarker())
            dispatched.state = Unit
            dispatched.resumeMode = 1
            dispatcher.dispatch(yieldContext, dispatched)
            // An unconfined dispatcher only flags the marker and runs nothing: the caller goes on.
            if (yieldContext[YieldMarker]!!.dispatcherWasUnconfined) return@sc Unit
        }
        COROUTINE_SUSPENDED
    }
}

/**
 * Returns an immutable one-element set; null is a permitted element.
 */
fun singletonSet(value: Any?): Set<Any?> {
    return Collections.singleton(value)
}

/**
 * Only acts when the drawable's overlay provider is enabled. It sums the elevation of every View
 * ancestor, for example 4 plus 2 gives 6, and calls updateZ only when that total changed.
 */
fun setParentAbsoluteElevation(view: View, drawable: ElevatedShapeDrawable) {
    if (drawable.isElevationOverlayEnabled) {
        var parent = view.parent
        var elevation = 0.0f
        while (parent is View) {
            elevation += ViewElevation.getElevation(parent)
            parent = parent.parent
        }
        if (drawable.parentAbsoluteElevation != elevation) {
            drawable.parentAbsoluteElevation = elevation
        }
    }
}

/**
 * The message names the runtime class or "null", for example "java.lang.String cannot be cast to
 * kotlin.jvm.functions.Function1".
 */
fun throwCastException(value: Any?, typeName: String) {
    val message = (if (value == null) "null" else value.javaClass.name) + " cannot be cast to " + typeName
    val exception = ClassCastException(message)
    RuntimeChecks.sanitizeStackTrace(exception, "unnamed.AppUtils")
    throw exception
}

fun throwIfFailure(value: Any?) {
    if (value is FailureResult) {
        throw value.exception
    }
}

fun createFailure(exception: Throwable): FailureResult {
    return FailureResult(exception)
}

/**
 * Null always passes; any other value must be a FunctionBase whose arity, read from
 * FunctionWithArity or from the matching FunctionN marker, equals the requested one. For example a
 * Function2Type checked against 1 throws as a failed cast to Function1, and an unrecognized
 * FunctionBase gets -1.
 */
fun checkFunctionArity(arity: Int, value: Any?) {
    if (value != null && (value !is Function<*> || (when (value) {
            is FunctionBase<*> -> value.arity
            is Function0<*> -> 0
            is Function1<*, *> -> 1
            is Function2<*, *, *> -> 2
            is Function3<*, *, *, *> -> 3
            is Function4<*, *, *, *, *> -> 4
            is Function5<*, *, *, *, *, *> -> 5
            else -> -1
        }) != arity)
    ) {
        throwCastException(value, "kotlin.jvm.functions.Function" + arity)
    }
}

// Returns (OUT, IN): the bulk endpoints at addresses 0x04 and 0x85, or else the only bulk endpoint of each direction.
fun findPreferredBulkEndpoints(descriptor: UsbInterfaceInfo): ValuePair? {
    val bulkEndpoints = descriptor.endpoints.filterIsInstance<EndpointInfo>().filter { it.isBulk }
    // singleOrNull gives null for zero or several candidates, so two OUT bulk endpoints with
    // neither at address 4 produce no pair.
    val outbound = bulkEndpoints.firstOrNull { it.address == 4 && !it.isInbound }
        ?: bulkEndpoints.singleOrNull { !it.isInbound }
    val inbound = bulkEndpoints.firstOrNull { it.address == 133 && it.isInbound }
        ?: bulkEndpoints.singleOrNull { it.isInbound }
    if (outbound != null && inbound != null) {
        return ValuePair(outbound, inbound)
    }
    return null
}

// Returns (IN, OUT) when the interface has exactly one bulk endpoint of each direction.
fun findBulkEndpoints(descriptor: UsbInterfaceInfo): ValuePair? {
    val bulkEndpoints = descriptor.endpoints.filterIsInstance<EndpointInfo>().filter { it.isBulk }
    // Two IN bulk endpoints make singleOrNull return null, so such an interface yields no pair.
    val inbound = bulkEndpoints.singleOrNull { it.isInbound }
    val outbound = bulkEndpoints.singleOrNull { !it.isInbound }
    if (inbound != null && outbound != null) {
        return ValuePair(inbound, outbound)
    }
    return null
}

/**
 * Returns the first interface whose class, subclass and protocol are 255, 254 and 2; later matches
 * are ignored.
 */
fun findVendorInterface(configuration: IndexedItems): UsbInterfaceInfo? {
    return configuration.items.filterIsInstance<UsbInterfaceInfo>().firstOrNull {
        it.interfaceClass == 255 && it.interfaceSubclass == 254 && it.interfaceProtocol == 2
    }
}

fun hasCdcNcmInterface(configuration: IndexedItems): Boolean {
    return configuration.items.filterIsInstance<UsbInterfaceInfo>().any { it.interfaceClass == 2 && it.interfaceSubclass == 13 }
}

/**
 * First prefers a configuration that has the vendor interface, a CDC NCM interface and an
 * interface with class 255, subclass 253, protocol 1. Failing that it takes the first with just
 * the vendor and NCM interfaces, else null; list order breaks ties.
 */
fun selectConfiguration(list: ArrayList<IndexedItems>): IndexedItems? {
    return list.firstOrNull { configuration ->
        findVendorInterface(configuration) != null && hasCdcNcmInterface(configuration) &&
            configuration.items.filterIsInstance<UsbInterfaceInfo>().any {
                it.interfaceClass == 255 && it.interfaceSubclass == 253 && it.interfaceProtocol == 1
            }
    } ?: list.firstOrNull { findVendorInterface(it) != null && hasCdcNcmInterface(it) }
}

/**
 * Wraps the context in the overlay named by the view's materialThemeOverlay, then reapplies the
 * view's own theme attribute on top with force so it wins over the overlay. Returns the context
 * unchanged when no overlay is set or the context is already a ThemedContext for that overlay,
 * which avoids wrapping twice.
 */
fun wrapThemeOverlay(context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): Context {
    val array = context.obtainStyledAttributes(set, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes)
    val resourceId = array.getResourceId(0, 0)
    array.recycle()
    val alreadyWrapped = context is ThemedContext && context.themeResId == resourceId
    if (resourceId != 0 && !alreadyWrapped) {
        val themedContext = ThemedContext(context, resourceId)
        val themeArray = context.obtainStyledAttributes(set, THEME_ATTRS)
        var themeId = themeArray.getResourceId(0, 0)
        val appThemeId = themeArray.getResourceId(1, 0)
        themeArray.recycle()
        if (themeId == 0) {
            themeId = appThemeId
        }
        if (themeId != 0) {
            themedContext.theme.applyStyle(themeId, true)
        }
        return themedContext
    }
    return context
}

/**
 * Starts the sink, feeds all samples, waits 1200 ms, then reads the underrun count (0 when the
 * sink has none) and logs it. The sink is always closed, and an exception from close is swallowed
 * so it cannot hide the result or an earlier exception.
 */
fun testBackend(sink: AudioSink, backend: AudioBackend, samples: ShortArray, fallbackReason: String?): AudioOutputResult {
    try {
        sink.start()
        waitForAudioDrain(sink, samples)
        Thread.sleep(1200L)
        val underruns = if (sink.hasUnderrunCount()) sink.getUnderrunCount() else 0
        AppLog.info(
            StringBuilder("AudioOutputTester: backend=").append(backend).append(" underruns=").append(underruns)
                .append(" fallback=").append(fallbackReason != null).toString()
        )
        return AudioOutputResult(backend, underruns, fallbackReason)
    } finally {
        try {
            sink.close()
        } catch (e: Throwable) {
        }
    }
}

/**
 * Returns the first element matching the predicate. The NULL sentinel tells "no match" apart from
 * a matching null element. The collector ends collection with a FlowAbortException it owns, which
 * is absorbed; an abort owned by another collector is rethrown. No match, or an empty flow, throws
 * NoSuchElementException.
 */
suspend fun firstMatching(flow: Flow<Any?>, predicate: MatchPredicate): Any? {
    val nullMarker = Any()
    val result = ObjectHolder<Any?>()
    result.element = nullMarker
    val collector = MatchingCollector(5, predicate, result)
    try {
        flow.collect(collector)
    } catch (e: FlowAbortException) {
        if (e.owner !== collector) {
            throw e
        }
    }
    val value = result.element
    if (value === nullMarker) {
        throw NoSuchElementException("Expected at least one element matching the predicate " + predicate)
    }
    return value
}

// Creates a resource, runs the action on it and commits; the resource is released unless the commit marked it as kept.
suspend fun runAndCommit(
    target: CommitTarget,
    gate: ReadyGate,
    factory: TaskLambda,
    action: SuspendAction,
    onCommit: ValueCallback,
    release: SessionCallbacks
): Boolean {
    // The resource is created only after the gate opens and cancellation is checked, so a
    // cancelled caller never creates one.
    gate.await()
    coroutineContext.ensureActive()
    val resource = factory.invoke()
    val committed = BooleanHolder()
    try {
        action.invoke(resource)
        // A second cancellation check stops a commit after an action that outlived cancellation;
        // the finally then releases the resource.
        coroutineContext.ensureActive()
        // The commit lambda sets committed; until it does, any exception or cancellation leaves
        // the flag false and the finally releases the resource.
        target.commit(TaskLambda(committed, onCommit, resource, 4))
        return committed.value
    } finally {
        if (!committed.value) {
            release.invoke(resource)
        }
    }
}

/**
 * Only mode 1 selects AlternateModeBehavior; 0 and every other value, including negatives, get
 * DefaultModeBehavior.
 */
fun behaviorForMode(mode: Int): ModeBehavior {
    if (mode != 0) {
        if (mode != 1) {
            return DefaultModeBehavior()
        }
        return AlternateModeBehavior()
    }
    return DefaultModeBehavior()
}

@Throws(XmlPullParserException::class, IOException::class)
fun createInterpolatorFromXml(context: Context, parser: XmlResourceParser): Interpolator? {
    val depth = parser.depth
    var interpolator: Interpolator? = null
    while (true) {
        val next = parser.next()
        if (next == XmlPullParser.END_TAG && parser.depth <= depth || next == XmlPullParser.END_DOCUMENT) {
            return interpolator
        }
        if (next != XmlPullParser.START_TAG) {
            continue
        }
        val set = Xml.asAttributeSet(parser)
        interpolator = when (parser.name) {
            "linearInterpolator" -> LinearInterpolator()
            "accelerateInterpolator" -> AccelerateInterpolator(context, set)
            "decelerateInterpolator" -> DecelerateInterpolator(context, set)
            "accelerateDecelerateInterpolator" -> AccelerateDecelerateInterpolator()
            "cycleInterpolator" -> CycleInterpolator(context, set)
            "anticipateInterpolator" -> AnticipateInterpolator(context, set)
            "overshootInterpolator" -> OvershootInterpolator(context, set)
            "anticipateOvershootInterpolator" -> AnticipateOvershootInterpolator(context, set)
            "bounceInterpolator" -> BounceInterpolator()
            "pathInterpolator" -> XmlPathInterpolator(context, set, parser)
            else -> {
                throw RuntimeException("Unknown interpolator name: " + parser.name)
            }
        }
    }
}

@Throws(Resources.NotFoundException::class)
fun loadInterpolator(context: Context, id: Int): Interpolator? {
    if (Build.VERSION.SDK_INT >= 21) {
        return AnimationUtils.loadInterpolator(context, id)
    }
    var parser: XmlResourceParser? = null
    try {
        if (id == android.R.interpolator.fast_out_linear_in) {
            return FastOutLinearInInterpolator()
        }
        if (id == android.R.interpolator.fast_out_slow_in) {
            return FastOutSlowInInterpolator()
        }
        if (id == android.R.interpolator.linear_out_slow_in) {
            return LinearOutSlowInInterpolator()
        }
        parser = context.resources.getAnimation(id)
        context.resources
        context.theme
        return createInterpolatorFromXml(context, parser)
    } catch (e: XmlPullParserException) {
        val notFound = Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id))
        notFound.initCause(e)
        throw notFound
    } catch (e: IOException) {
        val notFound = Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id))
        notFound.initCause(e)
        throw notFound
    } finally {
        parser?.close()
    }
}

/**
 * Reuses the handle already stored under the view model key. Otherwise it takes the restored
 * bundle for that key from the provider and removes it, so saved state feeds only one new handle.
 * When nothing is left, restoredState is set to null. Requires the three extras and a prior
 * enableSavedStateHandles call; a missing one fails and returns null.
 */
fun createSavedStateHandle(extras: ViewModelExtras): StateHandle? {
    val registryOwner = extras.get(SAVED_STATE_REGISTRY_OWNER_KEY) as RegistryOwner?
    if (registryOwner == null) {
        Requirements.fail("CreationExtras must have a value by `SAVED_STATE_REGISTRY_OWNER_KEY`")
        return null
    }
    val storeOwner = extras.get(VIEW_MODEL_STORE_OWNER_KEY) as ViewModelStoreOwner?
    if (storeOwner == null) {
        Requirements.fail("CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`")
        return null
    }
    val defaultArgs = extras.get(DEFAULT_ARGS_KEY) as Bundle?
    val key = extras.get(ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY) as String?
    if (key == null) {
        Requirements.fail("CreationExtras must have a value by `VIEW_MODEL_KEY`")
        return null
    }
    val provider = registryOwner.savedStateRegistry.getSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider") as? HandlesProvider
    if (provider == null) {
        Logger2.fail("enableSavedStateHandles() wasn't called prior to createSavedStateHandle() call")
        return null
    }
    val handles = getSavedStateHandlesVM(storeOwner).handles
    val existing = handles[key]
    if (existing != null) {
        return existing
    }
    provider.restore()
    val restored = provider.restoredState?.getBundle(key)
    provider.restoredState?.remove(key)
    val remaining = provider.restoredState
    if (remaining != null && remaining.isEmpty()) {
        provider.restoredState = null
    }
    val handle = StateHandle.createHandle(restored, defaultArgs)
    handles[key] = handle
    return handle
}

/**
 * Allowed only while the lifecycle is INITIALIZED or CREATED. The provider is registered once
 * under a fixed name and attached as a lifecycle observer; later calls find it and do nothing.
 */
fun enableSavedStateHandles(owner: RegistryOwner) {
    val state = owner.lifecycle.currentState
    if (state != androidx.lifecycle.Lifecycle.State.INITIALIZED && state != androidx.lifecycle.Lifecycle.State.CREATED) {
        Requirements.fail("Failed requirement.")
        return
    }
    if (owner.savedStateRegistry.getSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider") == null) {
        val provider = HandlesProvider(owner.savedStateRegistry, owner as ViewModelStoreOwner)
        owner.savedStateRegistry.registerSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", provider)
        owner.lifecycle.addObserver(provider)
    }
}

fun describePreset(context: Context, preset: DisplayPreset): String? {
    val layout = preset.paneLayout ?: return null
    val dpiLevel: Int? = preset.dpiLevel
    if (dpiLevel != null) {
        val builder = StringBuilder().append(paneLayoutLabel(context, layout)).append(", ")
        val string = context.getString(
            if (dpiLevel != 0) if (dpiLevel != 1) R.string.onb_dpi_small else R.string.onb_dpi_medium else R.string.onb_dpi_large
        )
        return builder.append(string).toString()
    }
    return paneLayoutLabel(context, layout)
}

fun paneLayoutLabel(context: Context, layout: PaneLayout): String? {
    val id = when (layout.ordinal) {
        0 -> R.string.dpi_pane_map_and_media
        1 -> R.string.dpi_pane_one_app
        2 -> R.string.dpi_pane_compact
        3 -> R.string.dpi_pane_map_over_media
        else -> {
            Diagnostics.noBranchMatched()
            return null
        }
    }
    return context.getString(id)
}

// Returns the offset of the next 00 00 01 or 00 00 00 01 start code in [from, to), or -1.
fun findStartCode(from: Int, to: Int, data: ByteArray): Int {
    var i = from
    val limit = to - 3
    while (i < limit) {
        val b = data[i + 2]
        if (b <= 1 && b >= 0) {
            if (b.toInt() != 1) {
                if (data[i].toInt() != 0 || data[i + 1].toInt() != 0 || data[i + 3].toInt() != 1) {
                    i++
                    continue
                }
                return i
            }
            if (data[i].toInt() == 0 && data[i + 1].toInt() == 0) {
                return i
            }
        }
        i += 3
    }
    return -1
}
