/*
 * Wraps one delegate object plus an integer kind, and implements many small interfaces by casting
 * delegate to the type each method needs. Which methods work therefore depends on the constructor
 * that built the holder. The constructors pick the delegate, often by SDK level, and set the kind
 * tag that create and the no-argument-kind constructor switch on. A few methods change delegate in
 * place: the refusal pair under the instance monitor, and the metadata setters on a Bundle.
 * Calling a method whose cast does not match the delegate throws from the cast.
 */
package unnamed

import android.content.ClipDescription
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat.Token
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.evtavan.openheadunit.aap.AapService
import java.io.InputStream
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import android.content.ContextWrapper
import android.support.v4.media.session.IMediaSession
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.core.os.CancellationSignal
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import androidx.emoji2.viewsintegration.EmojiTextViewHelper
import com.bumptech.glide.load.data.DataRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive

class TypedHolder(
    @JvmField var delegate: Any?,
    @JvmField val kind: Int,
) : InstanceFactory, ReadinessCheck, ActivityResultRegistryOwner, ModelLoaderFactory<GlideUrl, InputStream>,
    DataRewinder<InputStream>, CancellationSignal.OnCancelListener, PacketListener {

    // Copies the metadata, scaling down every bitmap larger than maxSize.
    constructor(compat: MediaMetadataCompat, maxSize: Int) : this(compat.bundle, 26) {
        val bundle = delegate as Bundle
        MediaSessionCompat.ensureClassLoader(bundle)
        for (key in bundle.keySet()) {
            val value = (delegate as Bundle).get(key)
            if (value is Bitmap) {
                // Bitmaps that fit within maxSize on both sides are left as they are.
                if (value.height <= maxSize && value.width <= maxSize) {
                    continue
                }
                val size = maxSize.toFloat()
                // Using the smaller ratio fits both sides and keeps the aspect ratio; for example,
                // 1000x500 with maxSize 300 gives scale 0.3 and a 300x150 bitmap.
                val scale = minOf(size / value.width, size / value.height)
                val height = (value.height * scale).toInt()
                // The scaled copy replaces the value under the same key, subject to putBitmap's
                // key type check.
                putBitmap(key, Bitmap.createScaledBitmap(value, (value.width * scale).toInt(), height, true))
            }
        }
    }

    override fun build(registry: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> =
        HttpGlideUrlLoader(delegate as ModelCache<GlideUrl, GlideUrl>)

    override fun teardown() {}

    fun onTouchEvent(event: MotionEvent): Boolean = when (val d = delegate) {
        is TypedHolder -> d.onTouchEvent(event)
        is GestureDetectorCompat -> d.onTouchEvent(event)
        else -> (d as GestureDetector).onTouchEvent(event)
    }

    override val activityResultRegistry: ActivityResultRegistry get() = delegate as ActivityResultRegistry

    /**
     * Kind 5 expects a DependencyPair; every other kind is read as a seven-entry DependencySet.
     */
    override fun create(): Any = when (kind) {
        5 -> {
            val inputs = delegate as Pair<*, *>
            CompositeService(inputs.first as ServiceDependency, inputs.second as TypedTriple)
        }
        else -> {
            val inputs = delegate as DependencySet
            AssembledService(
                inputs.first as Dependency,
                inputs.second as Dependency,
                inputs.third as Dependency,
                inputs.fourth as Dependency,
                inputs.fifth as DependencyFactory,
                inputs.sixth as DependencyFactory,
                inputs.seventh as TypedTriple,
            )
        }
    }

    override fun cleanup() {
        (delegate as RecyclableBufferedInputStream).release()
    }

    /**
     * A non-null event is dispatched, with RemoteException only logged. Both outcomes, and a null
     * event once reported, yield false.
     */
    fun dispatchMediaButtonEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            try {
                (delegate as IMediaSession).sendMediaButton(event)
            } catch (e: RemoteException) {
                Log.e("MediaControllerCompat", "Dead object in dispatchMediaButtonEvent.", e)
            }
            return false
        }
        Errors.illegalArgument("event may not be null.")
        return false
    }

    fun stop() {
        (delegate as Stoppable).stop()
    }

    // Remembers a peer refusal for 30 seconds.
    @Synchronized
    fun rememberRefusal(peer: PeerId, now: Long) {
        // Only one refusal is held; a new one replaces the last. For example, now = 1000 gives
        // expiry 31000.
        delegate = PeerRefusal(peer, now + 30000L)
    }

    @Synchronized
    fun takeReason(settingChanged: Boolean, peer: PeerId, now: Long): DisconnectReason {
        val refusal = delegate as PeerRefusal?
        val refusedByPeer = refusal != null && now < refusal.expiresAt && peer == refusal.peer
        // The entry is dropped once expired or once matched. A live refusal for another peer is
        // kept.
        if (refusal != null && (now >= refusal.expiresAt || refusedByPeer)) {
            delegate = null
        }
        // A setting change takes precedence, but a matching refusal is still consumed by the call.
        return if (settingChanged) {
            DisconnectReason.SETTING
        } else if (refusedByPeer) {
            DisconnectReason.PEER_REFUSAL
        } else {
            DisconnectReason.DEFAULT
        }
    }

    fun process(text: CharSequence, start: Int, end: Int, replaceAll: Boolean): CharSequence = text

    fun putBitmap(key: String, bitmap: Bitmap) {
        val keyTypes = METADATA_KEY_TYPES
        // A key listed in the type table is accepted only when its entry is 2; unlisted keys are
        // always accepted.
        if (keyTypes.containsKey(key) && (keyTypes.getOrDefault(key, null) as Int) != 2) {
            Errors.illegalArgument("The $key key cannot be used to put a Bitmap")
            return
        }
        (delegate as Bundle).putParcelable(key, bitmap)
    }

    override fun isReady() = true

    /** Kind 26, the metadata builder: the metadata of the bundle built so far (through a parcel, as the library's constructor from a bundle is private). */
    fun build(): MediaMetadataCompat {
        val parcel = android.os.Parcel.obtain()
        try {
            parcel.writeBundle(delegate as Bundle)
            parcel.setDataPosition(0)
            return MediaMetadataCompat.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun putString(key: String, value: String?) {
        val keyTypes = METADATA_KEY_TYPES
        // Same check as putBitmap, requiring entry 1. The value is stored as a CharSequence and
        // may be null.
        if (keyTypes.containsKey(key) && (keyTypes.getOrDefault(key, null) as Int) != 1) {
            Errors.illegalArgument("The $key key cannot be used to put a String")
            return
        }
        (delegate as Bundle).putCharSequence(key, value)
    }

    // Runs one step, logging its start, completion or failure.
    suspend fun runLogged(step: SetupStep, block: suspend () -> Any?): Any? {
        val log = delegate as StepLogger
        log.log(step.name + ": begin")
        try {
            val result = block()
            log.log(step.name + ": complete")
            return result
        } catch (e: Exception) {
            // Plain cancellations pass through untouched. A StepTimeoutException first checks the
            // coroutine, so a cancelled caller still ends there; otherwise the timeout is logged
            // and wrapped like any failure.
            if (e is CancellationException) {
                if (e !is TimeoutCancellationException) {
                    throw e
                }
                coroutineContext.ensureActive()
            }
            // Already-wrapped failures are rethrown as they are, so nested steps are not wrapped
            // twice.
            if (e is ConnectionIOException) {
                throw e
            }
            log.log(step.name + ": failed (" + e.javaClass.simpleName + ": " + e.message + ")")
            throw ConnectionIOException(step, e)
        }
    }

    fun updateEditorInfo(info: EditorInfo) {}

    override fun rewindAndGet(): InputStream {
        val stream = delegate as RecyclableBufferedInputStream
        // Returns to the mark set by the stream constructor, so the start of the stream can be
        // read again.
        stream.reset()
        return stream
    }

    override fun onCancel() {
        (delegate as Job).cancel()
    }

    override fun onPacket(channel: Int, flags: Int, data: ByteArray) {
        (delegate as (ByteArray, Int) -> Any?).invoke(data, channel)
    }

    fun onRefresh() {}

    constructor(stream: InputStream, pool: ArrayPool) : this(RecyclableBufferedInputStream(stream, pool), 17) {
        (delegate as RecyclableBufferedInputStream).mark(5242880)
    }

    /**
     * The values are copied into a new HashMap before being wrapped, so later changes to
     * source.values do not show through.
     */
    constructor(source: Headers) : this(Collections.unmodifiableMap(HashMap(source.headers)), 14)

    constructor(context: Context) : this(ContextWrapper(context), 18)

    constructor(kind: Int) : this(
        when (kind) {
            11 -> null
            15 -> ModelCache<GlideUrl, GlideUrl>(500)
            26 -> Bundle()
            else -> AtomicBoolean(false)
        },
        kind,
    )

    constructor(view: TextView) : this(
        EmojiTextViewHelper(view),
        FIXED_SIZE_TEXT_VIEW,
    )

    constructor(view: EditText) : this(
        EmojiEditTextHelper(view),
        FIXED_SIZE_REQUEST,
    )

    /**
     * Kind is 16 whichever wrapper the SDK level selects.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : this(
        if (Build.VERSION.SDK_INT >= 25) {
            InputContentInfo(contentUri, description, linkUri)
        } else {
            InputContentInfoCompat(contentUri, description, linkUri)
        },
        16,
    )

    constructor(service: AapService, session: MediaSessionCompat) : this(null, 25) {
        ConcurrentHashMap<Any, Any>()
        val token = session.sessionToken
        val sdk = Build.VERSION.SDK_INT
        // SDK 29+ and 21–28 each get their own controller; older levels wrap the token in a
        // kind-24 holder.
        delegate = if (sdk >= 29) {
            MediaControllerCompat(service, token)
        } else if (sdk >= 21) {
            MediaControllerCompat(service, token)
        } else {
            TypedHolder(token)
        }
    }

    constructor(context: Context, listener: GestureDetector.OnGestureListener, kind: Int) : this(
        when (kind) {
            // Above API 17, kind 13 nests a kind-12 holder, which itself holds a plain
            // GestureDetector; older levels use LegacyGestureDetector.
            13 -> if (Build.VERSION.SDK_INT > 17) {
                TypedHolder(context, listener, 12)
            } else {
                GestureDetectorCompat(context, listener)
            }
            else -> GestureDetector(context, listener, null)
        },
        kind,
    )

    constructor(token: Token) : this(IMediaSession.Stub.asInterface(token.token as IBinder), 24)

    /**
     * These values serve as the kind tags of the EditText and TextView constructors.
     */
    companion object {
        private const val FIXED_SIZE_REQUEST: Int = 3
        private const val FIXED_SIZE_TEXT_VIEW: Int = 4

        // MediaMetadataCompat's key type table (1 text, 2 bitmap), which the library keeps
        // package-private.
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val METADATA_KEY_TYPES = MediaMetadataCompat::class.java.getDeclaredField("METADATA_KEYS_TYPE")
            .apply { isAccessible = true }.get(null) as Map<String, Int>
    }
}
