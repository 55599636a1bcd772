/*
 * The types behind TaggedHolder's roles. Most roles are parts of the served libraries (Glide's
 * fetch and decode callbacks, pools and caches, the androidx collections, RecyclerView's
 * animation records, the window-insets listener, dx's constants and its dex output): they are
 * named here by alias, with a few extension members that map the holder's member names onto the
 * served ones. Parts that the served libraries keep private get small written types with only the
 * members the holder uses.
 */
package unnamed

import android.view.View
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import androidx.core.util.Pools
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.dx.dex.file.DexFile
import com.android.dx.dex.file.StringIdsSection
import com.android.dx.dex.file.ValueEncoder
import com.android.dx.rop.cst.Constant
import com.android.dx.rop.cst.CstArray
import com.android.dx.rop.cst.CstBoolean
import com.android.dx.rop.cst.CstByte
import com.android.dx.rop.cst.CstChar
import com.android.dx.rop.cst.CstDouble
import com.android.dx.rop.cst.CstFloat
import com.android.dx.rop.cst.CstInteger
import com.android.dx.rop.cst.CstKnownNull
import com.android.dx.rop.cst.CstLiteralBits
import com.android.dx.rop.cst.CstLong
import com.android.dx.rop.cst.CstMethodRef
import com.android.dx.rop.cst.CstShort
import com.android.dx.rop.cst.CstString
import com.android.dx.rop.cst.CstType
import com.android.dx.util.AnnotatedOutput
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.util.ExceptionPassthroughInputStream
import com.bumptech.glide.util.LruCache
import com.bumptech.glide.util.MultiClassKey
import com.bumptech.glide.util.pool.FactoryPools
import com.bumptech.glide.util.pool.StateVerifier
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.internal.ViewUtils
import java.security.MessageDigest
import java.util.concurrent.Executor
import kotlinx.coroutines.channels.Channel

// Glide
typealias FetchCallback = DataFetcher.DataCallback<Any?>
typealias BitmapDecodeCallbacks = Downsampler.DecodeCallbacks
typealias BitmapRecycler = BitmapPool
typealias ExceptionCapturingStream = ExceptionPassthroughInputStream
typealias BufferedStream = RecyclableBufferedInputStream
typealias ClassTripleKey = MultiClassKey
typealias BoundedCache = LruCache<Any?, Any?>
typealias InstancePool = Pools.Pool<Any?>
typealias DigestKey = Key
typealias LoadRequest = ModelLoader.LoadData<*>
typealias Fetcher = DataFetcher<*>

fun Key.updateDigest(digest: MessageDigest) = updateDiskCacheKey(digest)

// androidx collections, RecyclerView, window insets, Material
typealias IndexedArrayMap = SimpleArrayMap<Any?, Any?>
typealias KeyedArrayMap = ArrayMap<Any?, Any?>
typealias LongKeyArray = LongSparseArray<Any?>
typealias ItemInfo = RecyclerView.ItemAnimator.ItemHolderInfo
typealias WindowInsetsState = WindowInsetsCompat
typealias InsetsListener = OnApplyWindowInsetsListener
typealias InitialPadding = ViewUtils.RelativePadding

val WindowInsetsCompat.impl: WindowInsetsCompat get() = this

// Coroutines and the app's own stream and clock
typealias ValueChannel = Channel<Any?>
typealias Producer = () -> Any?
typealias ValueProducer = () -> Any?
typealias TimedInputChannel = BlobStore
typealias LockdownException = StreamException
typealias ClockSource = LongSupplier

/** Reads up to size bytes, waiting at most timeoutMs. */
fun BlobStore.readUpTo(size: Int, timeoutMs: Long): ByteArray? = read(size, timeoutMs)

// dx
typealias ConstValue = Constant
typealias ArrayConst = CstArray
typealias ConstList = CstArray.List
typealias LiteralBitsConst = CstLiteralBits
typealias ByteConst = CstByte
typealias ShortConst = CstShort
typealias CharConst = CstChar
typealias IntConst = CstInteger
typealias LongConst = CstLong
typealias FloatConst = CstFloat
typealias DoubleConst = CstDouble
typealias StringConst = CstString
typealias TypeConst = CstType
typealias MethodRefConst = CstMethodRef
typealias BooleanConst = CstBoolean
typealias NullConst = CstKnownNull
typealias DexImage = DexFile
typealias DexOutput = AnnotatedOutput

val CstArray.List.items: List<Constant> get() = List(size()) { get(it) }
fun CstLiteralBits.longBits(): Long = longBits
val CstFloat.bits: Int get() = intBits
val CstBoolean.intValue: Int get() = intBits
fun AnnotatedOutput.isAnnotating(): Boolean = annotates()
fun AnnotatedOutput.finishAnnotation() = endAnnotation()

/** Interns a constant's entries (strings, types, members) into the file. */
fun DexFile.intern(value: Constant) = ValueEncoder.addContents(this, value)

/** The file's string ids; dx keeps this getter package-private. */
val DexFile.stringIds: StringIdsSection
  get() = DexFile::class.java.getDeclaredMethod("getStringIds").also { it.isAccessible = true }.invoke(this) as StringIdsSection

/**
 * BottomSheetBehavior's inset state, which the served class keeps in private fields: w insetTop,
 * v insetBottom, m gestureInsetBottom, o/p/q the bottom/left/right padding flags, s/t/u the
 * left/right/top margin flags, and J() its peek-height update.
 */
private fun field(name: String) = BottomSheetBehavior::class.java.getDeclaredField(name).also { it.isAccessible = true }
var BottomSheetBehavior<*>.w: Int
  get() = field("insetTop").getInt(this)
  set(value) = field("insetTop").setInt(this, value)
var BottomSheetBehavior<*>.v: Int
  get() = field("insetBottom").getInt(this)
  set(value) = field("insetBottom").setInt(this, value)
var BottomSheetBehavior<*>.m: Int
  get() = field("gestureInsetBottom").getInt(this)
  set(value) = field("gestureInsetBottom").setInt(this, value)
val BottomSheetBehavior<*>.o: Boolean get() = field("paddingBottomSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.p: Boolean get() = field("paddingLeftSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.q: Boolean get() = field("paddingRightSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.s: Boolean get() = field("marginLeftSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.t: Boolean get() = field("marginRightSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.u: Boolean get() = field("marginTopSystemWindowInsets").getBoolean(this)
fun BottomSheetBehavior<*>.J() {
  BottomSheetBehavior::class.java.getDeclaredMethod("updatePeekHeight", Boolean::class.javaPrimitiveType)
      .also { it.isAccessible = true }.invoke(this, false)
}

/** The insets role's owner: the sheet behavior and whether it takes the bottom gesture inset. */
class InsetsHandler(@JvmField val behavior: Any?, @JvmField val handleGestureInsets: Boolean)

/** RecyclerView's per-holder animation record (ViewInfoStore.InfoRecord), pooled. */
class HolderRecord {
  @JvmField var flags: Int = 0
  @JvmField var preInfo: ItemInfo? = null
  @JvmField var postInfo: ItemInfo? = null

  companion object {
    @JvmField val POOL = Pools.SimplePool<HolderRecord>(20)

    @JvmStatic fun obtain(): HolderRecord = POOL.acquire() ?: HolderRecord()
  }
}

/**
 * RecyclerView's bounds check callback (ViewBoundsCheck.Callback) for one axis of a layout
 * manager: kind 0 is horizontal, any other kind vertical. Child bounds include the margins.
 */
class ViewBoundsCallback(@JvmField val kind: Int, @JvmField val layout: RecyclerView.LayoutManager) {
  fun parentStart(): Int = if (kind == 0) layout.paddingLeft else layout.paddingTop
  fun parentEnd(): Int = if (kind == 0) layout.width - layout.paddingRight else layout.height - layout.paddingBottom
  fun childStart(view: View): Int {
    val params = view.layoutParams as RecyclerView.LayoutParams
    return if (kind == 0) layout.getDecoratedLeft(view) - params.leftMargin else layout.getDecoratedTop(view) - params.topMargin
  }
  fun childEnd(view: View): Int {
    val params = view.layoutParams as RecyclerView.LayoutParams
    return if (kind == 0) layout.getDecoratedRight(view) + params.rightMargin else layout.getDecoratedBottom(view) + params.bottomMargin
  }
}

fun RecyclerView.LayoutManager.childAt(index: Int): View = getChildAt(index)!!

/**
 * RecyclerView's bound flags (ViewBoundsCheck.BoundFlags): four 4-bit groups, for child start
 * against parent start and end, then child end against parent start and end, each holding the
 * accepted results (1 greater, 2 equal, 4 less).
 */
class BoundsState {
  @JvmField var flags = 0
  @JvmField var parentStart = 0
  @JvmField var parentEnd = 0
  @JvmField var childStart = 0
  @JvmField var childEnd = 0

  private fun compare(x: Int, y: Int): Int = if (x > y) 1 else if (x == y) 2 else 4

  fun boundsMatch(): Boolean {
    val results = intArrayOf(
        compare(childStart, parentStart), compare(childStart, parentEnd),
        compare(childEnd, parentStart), compare(childEnd, parentEnd))
    for (group in 0..3) {
      val accepted = (flags shr (group * 4)) and 7
      if (accepted != 0 && (accepted and results[group]) == 0) {
        return false
      }
    }
    return true
  }
}

/** StaggeredGridLayoutManager's full-span item: only its adapter position moves. */
class FullSpanEntry(@JvmField var position: Int)

/** The digits and the shared 64-char buffer of Glide's SHA-256 hex formatting. */
object HexChars {
  @JvmField val digits: CharArray = "0123456789abcdef".toCharArray()
  @JvmField val buffer: CharArray = CharArray(64)
}

/** A pooled SHA-256 digest (Glide's SafeKeyGenerator container). */
class DigestContainer(@JvmField val digest: MessageDigest) : FactoryPools.Poolable {
  private val verifier = StateVerifier.newInstance()

  override fun getVerifier(): StateVerifier = verifier
}

/** Makes the pooled items; kind 2 is the SHA-256 digest container. */
class PoolItemFactory(private val kind: Int) : FactoryPools.Factory<DigestContainer> {
  override fun create(): DigestContainer = DigestContainer(MessageDigest.getInstance("SHA-256"))
}

/** A decoder bucket's entry (Glide's ResourceDecoderRegistry.Entry). */
class DecoderEntry(@JvmField val dataClass: Class<*>, @JvmField val resourceClass: Class<*>)

/** Builds the model loaders registered for a model class (Glide's MultiModelLoaderFactory). */
class LoaderFactory(pool: InstancePool?) {
  @Suppress("UNCHECKED_CAST")
  private val factory = MultiModelLoaderFactory(pool as Pools.Pool<List<Throwable>>)

  fun buildAll(modelClass: Class<*>?): ArrayList<*> {
    val build = MultiModelLoaderFactory::class.java.getDeclaredMethod("build", Class::class.java)
    build.isAccessible = true
    return ArrayList(build.invoke(factory, modelClass) as List<*>)
  }
}

/** The model class to loaders cache of Glide's ModelLoaderRegistry. */
class LoaderCache(capacity: Int) : HashMap<Class<*>, List<*>>(capacity)

/** Glide's source generator: the load it runs and where the fetched data goes. */
class SourceLoader(
  @JvmField val helper: BaseRequestOptions<*>,
  @JvmField val callback: DecodeTask,
  @JvmField val originalKey: Key?
) {
  @Volatile @JvmField var activeLoad: LoadRequest? = null
  @JvmField var dataToCache: Any? = null
}

/** Glide's decode job as its source generator sees it. */
interface DecodeTask : Runnable {
  var runReason: Int
  val executors: DecodeExecutors

  fun onFetchFailed(key: Key?, e: Exception?, fetcher: Fetcher, source: DataSource)

  fun onFetchReady(key: Key, data: Any?, fetcher: Fetcher, source: DataSource, originalKey: Key?)
}

/** The executors a decode job is resubmitted on. */
class DecodeExecutors(
  @JvmField val useUnlimited: Boolean,
  @JvmField val unlimitedExecutor: Executor,
  @JvmField val sourceExecutor: Executor
)

/** A task result's completion listener, and the host whose listener set it leaves. */
interface TaskCompleteListener {
  fun removeCallback(task: TaskResult?)
}

interface TaskResult

interface TaskListener

interface ListenerHost {
  val listeners: MutableCollection<TaskListener?>
}

/** A queued action of the deferred queue; a conditional one runs only while the condition holds. */
class PendingAction(@JvmField val action: Producer, @JvmField val conditional: Boolean)

/** A log line kept back until the queue runs: it is printed then with its tag and priority. */
class DeferredLog(private val tag: String?, private val priority: Int, private val message: String?) : () -> Any? {
  override fun invoke(): Any? = android.util.Log.println(priority, tag ?: "TaggedHolder", message ?: "null")
}

// The app's USB attach summary and the decision taken on it
typealias UsbStatus = UsbAttachmentInfo
typealias UsbAction = PromptState

/** Tag 7's source settings: the context and three sizes; the holder's list keeps its entries. */
typealias SourceContext = android.content.Context

class SourceConfig(@JvmField val context: SourceContext?, @JvmField val first: Int, @JvmField val second: Int, @JvmField val third: Int)
