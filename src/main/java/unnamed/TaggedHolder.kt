/*
 * A single holder class whose integer tag picks a role, and each role gives the untyped primary
 * and secondary slots its own meaning. The roles include a per-holder animation record store,
 * decoder bucket registries, a digest-string cache, a lockdown stream reader, a Messenger sender,
 * window-inset padding, a dex encoded-array writer, an int position map with span entries,
 * image-load callbacks, network scan callbacks and a deferred action queue. Each constructor fixes
 * the tag and fills both slots for one role. The methods then cast the slots with `as`, so calling
 * a method on a holder built for another role throws ClassCastException.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsAnimation
import androidx.recyclerview.widget.RecyclerView
import com.evtavan.openheadunit.aap.AapService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.android.dex.EncodedValueCodec as ValueEncoder
import com.bumptech.glide.util.pool.FactoryPools as PoolFactories
import com.google.android.material.internal.ViewUtils as ViewDirection
import unnamed.ByteArrays as ArrayUtil

class TaggedHolder : FetchCallback,
    InsetsListener,
    TaskCompleteListener,
    BitmapDecodeCallbacks,
    DiscoveryListener {
  /**
   * Set once by a constructor; toString only formats tags 6, 17 and 25 and uses the default text
   * for the rest.
   */
  @JvmField val tag: Int
  @JvmField var primary: Any?
  @JvmField var secondary: Any?
  /** The catalog indexes that WiredCarPlayChannel.getCountFor looks entries up in. */
  @JvmField var indexed: SortedIndex = SortedIndex()
  @JvmField var keyed: SortedIndex = SortedIndex()
  @JvmField var hashed: HashIndex = HashIndex()

  constructor(tag: Int, primary: Any?, secondary: Any?) {
    this.tag = tag
    this.primary = primary
    this.secondary = secondary
  }

  /**
   * Only tags 10, 11, 15 and 22 get dedicated contents; tag 13 leaves both slots null, and every
   * other tag gets an AtomicReference plus a KeyedArrayMap, which putCachedList expects in
   * secondary.
   */
  constructor(tag: Int) {
    this.tag = tag
    this.primary = null
    this.secondary = null
    when (tag) {
      10 -> {
        val primary: ArrayList<Any?> = ArrayList<Any?>()
        val secondary: HashMap<Any?, Any?> = HashMap<Any?, Any?>()
        this.primary = primary
        this.secondary = secondary
      }

      11 -> {
        val primary: BoundedCache = BoundedCache(1000L)
        // Tag 11 pairs the cache read by getOrComputeString with the thread-safe pool that
        // computeDigestHex borrows digest containers from.
        val secondary = PoolFactories.threadSafe(10, PoolItemFactory(2))
        this.primary = primary
        this.secondary = secondary
      }

      13 -> {}
      15 -> {
        // The 1920-byte direct buffer and its ShortBuffer view share the same memory, so the view
        // holds 960 shorts in native byte order, and a write through either is visible in the
        // other.
        val fromNative: ByteBuffer =
            ByteBuffer.allocateDirect(1920).order(ByteOrder.nativeOrder())
        this.primary = fromNative
        this.secondary = fromNative.asShortBuffer()
      }

      22 -> {
        val primary: IndexedArrayMap = IndexedArrayMap()
        val secondary: LongKeyArray = LongKeyArray()
        this.primary = primary
        this.secondary = secondary
      }

      else -> {
        val primary: AtomicReference<Any?> = AtomicReference<Any?>()
        val secondary: KeyedArrayMap = KeyedArrayMap()
        this.primary = primary
        this.secondary = secondary
      }
    }
  }

  /**
   * Takes secondary before primary, the reverse argument order of the three-argument constructor
   * above.
   */
  constructor(tag: Int, secondary: Any?, primary: Any?, flag: Boolean) {
    this.tag = tag
    this.secondary = secondary
    this.primary = primary
  }

  constructor(primary: ParcelFileDescriptor?) {
    this.tag = 8
    this.primary = primary
    this.secondary = null
  }

  /**
   * Tag 6: primary starts as an empty list that addLabeledValue fills, and toString prefixes the
   * entries with the simple class name of secondary, which therefore must not be null when
   * printing.
   */
  constructor(secondary: Any?) {
    this.tag = 6
    this.secondary = secondary
    this.primary = ArrayList<Any?>()
  }

  constructor(bounded: Boolean, primary: ValueProducer?) {
    this.tag = 26
    this.primary = primary
    // A bounded channel holds 16 elements, otherwise Int.MAX_VALUE; retryUntilCancelled sends into
    // this channel and getDelegate returns it.
    this.secondary = Channel<Any?>(if (bounded) 16 else Int.MAX_VALUE)
  }

  constructor(tag: Int, primary: Producer?) {
    this.tag = tag
    this.primary = primary
    this.secondary = null
  }

  /**
   * Tag 4 backs getRegisteredList: primary builds loaders from the given pool and secondary is a
   * LoaderCache of size 5.
   */
  constructor(pool: InstancePool?) {
    this.tag = 4
    val primary: LoaderFactory = LoaderFactory(pool)
    this.secondary = LoaderCache(5)
    this.primary = primary
  }

  /**
   * Tag 2 is the role read by readLockdownReply, which reads from primary and treats secondary as
   * its clock.
   */
  constructor(primary: TimedInputChannel?, secondary: ClockSource) {
    this.tag = 2
    this.primary = primary
    this.secondary = secondary
  }

  constructor(context: SourceContext?, first: Int, capacity: Int, second: Int, third: Int) {
    this.tag = 7
    this.primary = SourceConfig(context, first, second, third)
    this.secondary = ArrayList<Any?>(capacity)
  }

  constructor(primary: DexImage?, secondary: DexOutput?) {
    this.tag = 18
    // Rejecting a null image here lets writeMessageBody cast primary to DexImage without a null
    // check.
    if (primary == null) {
      Intrinsics.checkNotNull(primary, "file == null")
      throw NullPointerException()
    }
    this.primary = primary
    this.secondary = secondary
  }

  constructor(primary: ViewBoundsCallback?) {
    this.tag = 21
    val secondary: BoundsState = BoundsState()
    this.primary = primary
    this.secondary = secondary
  }

  constructor(bounds: WindowInsetsAnimation.Bounds) {
    this.tag = 25
    this.primary = bounds.lowerBound
    this.secondary = bounds.upperBound
  }

  /**
   * Tag 20: primary is the log tag passed to deferred log entries, and secondary is the
   * PendingAction queue that addRunnable and addTypedEntry append to and runAndClear drains.
   */
  constructor(primary: String?) {
    this.tag = 20
    val secondary: ArrayList<Any?> = ArrayList<Any?>()
    this.primary = primary
    this.secondary = secondary
  }

  constructor(binder: IBinder?, bundle: Bundle?) {
    this.tag = 3
    // Tag 3 wraps the binder once so that every sendMessage reuses the same Messenger.
    this.primary = Messenger(binder)
    this.secondary = bundle
  }

  /**
   * Returns the pre or post info only if that flag bit is still set, clearing the bit as it reads.
   * Example: flags 12 with flag 4 leaves 8, returns preInfo, and keeps the record. A later call
   * with flag 8 leaves 0, so the record is removed, recycled and its postInfo is returned. A set
   * bit other than 4 or 8 reports an argument error and returns null.
   */
  fun consumeFlaggedInfo(
    holder: RecyclerView.ViewHolder?, flag: Int
  ): ItemInfo? {
    val map: IndexedArrayMap = this.primary as IndexedArrayMap
    val index: Int = map.indexOfKey(holder)
    if (index >= 0) {
      val record: HolderRecord? = map.valueAt(index) as HolderRecord?
      if (record != null) {
        val flags: Int = record.flags
        if ((flags and flag) != 0) {
          val remaining: Int = flags and flag.inv()
          record.flags = remaining
          val info: ItemInfo?
          if (flag == 4) {
            info = record.preInfo
          } else if (flag == 8) {
            info = record.postInfo
          } else {
            ThrowUtils.throwIllegalArgument("Must provide flag PRE or POST")
            return null
          }
          // Recycle the record once neither the PRE nor the POST flag remains
          if ((remaining and 12) == 0) {
            // Removes by the index found above instead of looking the key up again, and wipes the
            // record before pooling so a reused record carries no stale info.
            map.removeAt(index)
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            HolderRecord.POOL.release(record)
          }
          return info
        }
      }
    }
    return null
  }

  fun putCachedList(
    first: Class<*>?,
    second: Class<*>?,
    third: Class<*>?,
    list: List<*>?
  ) {
    // Locks on the map itself, so other code that locks the same map sees each put as atomic.
    synchronized(secondary as KeyedArrayMap) {
      (secondary as KeyedArrayMap).put(ClassTripleKey(first!!, second!!, third), list)
    }
  }

  @Throws(LockdownException::class)
  fun readLockdownReply(length: Int, deadline: Long): ByteArray {
    val reply: ByteArray = ByteArray(length)
    var offset: Int = 0
    while (offset < length) {
      // The time left is recomputed before every read, so the deadline bounds the whole reply
      // rather than each chunk.
      val remaining: Long = deadline - ((secondary as Producer).invoke() as Number).toLong()
      if (remaining <= 0L) {
        throw LockdownException("lockdown reply timed out")
      }
      // A null result means the read's own timeout expired, so it is reported the same way as the
      // deadline check above.
      val chunk: ByteArray = (primary as TimedInputChannel).readUpTo(length - offset, remaining)
          ?: throw LockdownException("lockdown reply timed out")
      // An empty chunk is the end of the stream rather than a timeout; without this check the loop
      // would spin without advancing offset.
      if (chunk.isEmpty()) {
        throw LockdownException("the iPhone closed the lockdown stream")
      }
      ArrayUtil.copyInto(chunk, offset, 0, reply, chunk.size)
      offset += chunk.size
    }
    return reply
  }

  /**
   * Sends one producer value after another for as long as the calling coroutine is active. The
   * finally closes the channel on cancellation or failure too, so receivers always see the end.
   */
  suspend fun retryUntilCancelled() {
    val channel: ValueChannel = secondary as ValueChannel
    try {
      while (coroutineContext.isActive) {
        channel.send((primary as ValueProducer).invoke())
      }
    } finally {
      channel.close(null)
    }
  }

  /**
   * Clears only bit 1 and keeps the PRE/POST bits; a holder without a record is ignored.
   */
  fun clearDirtyFlag(holder: RecyclerView.ViewHolder?) {
    val record: HolderRecord? = (primary as IndexedArrayMap).getOrDefault(holder, null) as HolderRecord?
    if (record == null) {
      return
    }
    record.flags = record.flags and 1.inv()
  }

  /**
   * Scans the LongKeyArray from the end by identity and marks only the last matching slot DELETED.
   * Setting garbage leaves compaction to the array. The map record is removed and recycled whether
   * or not a slot matched.
   */
  fun removeFromCache(holder: RecyclerView.ViewHolder?) {
    val array: LongKeyArray = secondary as LongKeyArray
    var i: Int = array.size() - 1
    while (i >= 0) {
      if (holder !== array.valueAt(i)) {
        i--
        continue
      }
      array.removeAt(i)
      break
    }
    val record: HolderRecord? = (primary as IndexedArrayMap).remove(holder) as HolderRecord?
    if (record != null) {
      record.flags = 0
      record.preInfo = null
      record.postInfo = null
      HolderRecord.POOL.release(record)
    }
  }

  @Throws(RemoteException::class)
  fun sendMessage(what: Int, bundle: Bundle?, replyTo: Messenger?) {
    val message: Message = Message.obtain()
    message.what = what
    // arg1 is always 1 for messages sent through this helper.
    message.arg1 = 1
    message.setData(bundle)
    message.replyTo = replyTo
    (primary as Messenger).send(message)
  }

  /**
   * Adds the system-bar insets to the padding captured in secondary, and several booleans on the
   * behavior gate each adjustment. In RTL the captured start and end swap sides. Example: LTR,
   * start 16 and left inset 24 give a left padding of 40, while RTL adds the captured end value
   * instead.
   */
  override fun onApplyWindowInsets(
    view: View, insets: WindowInsetsState
  ): WindowInsetsState {
    val handler: InsetsHandler = primary as InsetsHandler
    val padding: InitialPadding = secondary as InitialPadding
    val start: Int = padding.start
    val end: Int = padding.end
    val bottom: Int = padding.bottom
    val impl = insets.impl
    val systemBars = impl.getInsets(7)
    val gestures = impl.getInsets(32)
    val behavior: BottomSheetBehavior<*> = handler.behavior as BottomSheetBehavior<*>
    val top: Int = systemBars.top
    val right: Int = systemBars.right
    val left: Int = systemBars.left
    behavior.w = top
    val rtl: Boolean = ViewDirection.isLayoutRtl(view)
    var paddingBottom: Int = view.getPaddingBottom()
    var paddingLeft: Int = view.getPaddingLeft()
    var paddingRight: Int = view.getPaddingRight()
    val o: Boolean = behavior.o
    if (o) {
      behavior.v = insets.getSystemWindowInsetBottom()
      // The bottom padding becomes the system-window bottom inset plus the captured bottom, which
      // replaces the view's current bottom padding.
      paddingBottom = behavior.v + bottom
    }
    if (behavior.p) {
      paddingLeft = (if (rtl) end else start) + left
    }
    if (behavior.q) {
      paddingRight = (if (rtl) start else end) + right
    }
    val marginLayoutParams: ViewGroup.MarginLayoutParams =
        view.getLayoutParams() as ViewGroup.MarginLayoutParams
    var changed: Boolean = false
    // Each margin is written only when it differs, so repeated identical inset passes cause no
    // layout change.
    if (behavior.s && marginLayoutParams.leftMargin != left) {
      marginLayoutParams.leftMargin = left
      changed = true
    }
    if (behavior.t && marginLayoutParams.rightMargin != right) {
      marginLayoutParams.rightMargin = right
      changed = true
    }
    if (behavior.u && marginLayoutParams.topMargin != top) {
      marginLayoutParams.topMargin = top
      changed = true
    }
    if (changed) {
      // The layout params are set once after all three margin checks instead of once per margin.
      view.setLayoutParams(marginLayoutParams)
    }
    view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom)
    val handleGestures: Boolean = handler.handleGestureInsets
    if (handleGestures) {
      // Bottom gesture insets are stored only when the handler opts in through
      // handleGestureInsets.
      behavior.m = gestures.bottom
    }
    // The behavior method is called only when one of the two bottom-related branches above has
    // run.
    if (o || handleGestures) {
      behavior.J()
    }
    return insets
  }

  fun readStringEntry(key: Int): String? {
    // A missing key returns null; the bytes are decoded with Charsets.UTF_8.
    val bytes: ByteArray =
        (secondary as LinkedHashMap<*, *>)[key] as ByteArray? ?: return null
    return String(bytes, Charsets.UTF_8)
  }

  /**
   * Writes a dex encoded_array body: a ULEB128 count, then for each element a header byte holding
   * (value_arg << 5) | value_type, followed by its payload. Annotation happens only when both the
   * caller asks for it and the output is annotating. Types this writer does not handle raise an
   * error and return, leaving the rest of the array unwritten.
   */
  fun writeMessageBody(
    array: ArrayConst, annotate: Boolean
  ) {
    val out: DexOutput = secondary as DexOutput
    val annotating: Boolean = annotate && out.isAnnotating()
    val list: ConstList = array.list
    val size: Int = list.items.size
    if (annotating) {
      out.annotate("  size: " + DexFormat.formatHex(size))
    }
    out.writeUleb128(size)
    var index: Int = 0
    while (index < size) {
      val value: ConstValue = list.get(index) as ConstValue
      if (annotating) {
        out.annotate(
          StringBuilder("  [")
              .append(Integer.toHexString(index))
              .append("] ")
              .append(if (typeOf(value) == 30) "null" else value.typeName() + " " + value.toHuman()).toString()
        )
      }
      val file: DexImage = primary as DexImage
      val type: Int = typeOf(value)
      if (type == 0 || type == 6 || type == 2 || type == 4) {
        // Signed value: the byte count goes into the upper three bits of the header byte
        var bits: Long = (value as LiteralBitsConst).longBits()
        // Drops redundant sign bytes. Example: 127 gives 57 leading zeros, so (72-57)>>3 = 1 byte.
        // 128 gives 56, so 2 bytes are needed, because the top bit would otherwise read as
        // negative. -1 XORs to 0, which gives 64 zeros and 1 byte.
        var byteCount: Int = (72 - java.lang.Long.numberOfLeadingZeros((bits shr 63) xor bits)) shr 3
        // value_arg stores the byte count minus one, so 1 to 8 bytes fit in the three upper bits.
        out.writeByte(type or ((byteCount - 1) shl 5))
        while (byteCount > 0) {
          // The payload is written little-endian, lowest byte first, with an arithmetic shift
          // after each byte.
          out.writeByte(bits.toByte().toInt())
          bits = bits shr 8
          byteCount--
        }
      } else {
        when (type) {
          3 -> ValueEncoder.writeUnsignedIntegralValue(out, type, (value as LiteralBitsConst).longBits())
          // The float bits are moved into the top of a long so that right-zero-extension can drop
          // trailing zero bytes.
          16 -> ValueEncoder.writeRightZeroExtendedValue(out, type, (value as FloatConst).bits.toLong() shl 32)
          17 -> ValueEncoder.writeRightZeroExtendedValue(out, type, (value as LiteralBitsConst).longBits())
          21 -> {
            ThrowUtils.throwUnsupported(null)
            return
          }

          22 -> {
            ThrowUtils.throwUnsupported(null)
            return
          }

          // String, type and method values are written as indexes into the image's id tables;
          // writeNode interns each leaf of a value tree into a DexImage.
          23 -> ValueEncoder.writeUnsignedIntegralValue(out, type, file.stringIds.indexOf(value as StringConst).toLong())
          24 -> ValueEncoder.writeUnsignedIntegralValue(out, type, file.typeIds.indexOf(value as TypeConst).toLong())
          25 -> {
            ThrowUtils.throwUnsupported(null)
            return
          }

          26 -> ValueEncoder.writeUnsignedIntegralValue(out, type, file.methodIds.indexOf(value as MethodRefConst).toLong())
          27 -> {
            ThrowUtils.throwUnsupported(null)
            return
          }

          28 -> {
            out.writeByte(type)
            // Nested arrays get their own header byte and recurse without annotation, so only the
            // outermost array is annotated.
            writeMessageBody(value as ArrayConst, false)
          }

          29 -> {
            out.writeByte(type)
            ThrowUtils.throwUnsupported(null)
            return
          }

          // Null has no payload; only the header byte is written.
          30 -> out.writeByte(type)
          // The boolean's int value goes into value_arg, so no payload bytes follow.
          31 -> out.writeByte(((value as BooleanConst).intValue shl 5) or type)
          else -> {
            ThrowUtils.throwRuntime("Shouldn't happen")
            return
          }
        }
      }
      index++
    }
    if (annotating) {
      // Closes only an annotation this call started.
      out.finishAnnotation()
    }
  }

  fun addLabeledValue(
    value: Any?, label: String
  ) {
    // Stored as "label=value" text, which toString joins with commas for tag 6.
    val entry: String = "$label=$value"
    (primary as ArrayList<Any?>).add(entry)
  }

  /**
   * Gets a pooled record when the holder has none, then sets postInfo and bit 8, the flag that
   * consumeFlaggedInfo reads with 8.
   */
  fun putAnimationInfo(
    holder: RecyclerView.ViewHolder?, info: ItemInfo?
  ) {
    val map: IndexedArrayMap = primary as IndexedArrayMap
    var record: HolderRecord? = map.getOrDefault(holder, null) as HolderRecord?
    if (record == null) {
      record = HolderRecord.obtain()
      map.put(holder, record)
    }
    record!!.postInfo = info
    record.flags = record.flags or 8
  }

  override fun onObtainBounds() {
    // Sets markLimit to the full buffer size while holding the stream's own lock.
    val stream: BufferedStream = primary as BufferedStream
    synchronized(stream) {
      stream.fixMarkLimit()
    }
  }

  override fun removeCallback(task: TaskResult?) {
    (secondary as ListenerHost).listeners.remove(primary as TaskListener?)
  }

  /**
   * The failure is forwarded only while this request is still the loader's active load, so a
   * callback from a replaced request is dropped.
   */
  override fun onLoadFailed(e: Exception) {
    val loader: SourceLoader = secondary as SourceLoader
    val request: LoadRequest = primary as LoadRequest
    val active: LoadRequest? = loader.activeLoad
    if (active != null && active === request) {
      val currentLoader: SourceLoader = secondary as SourceLoader
      val currentRequest: LoadRequest = primary as LoadRequest
      val callback: DecodeTask = currentLoader.callback
      val key = currentLoader.originalKey
      val fetcher: Fetcher = currentRequest.fetcher
      callback.onFetchFailed(key, e, fetcher, fetcher.getDataSource())
    }
  }

  /**
   * Uses the same active-load check as onFailure. Cacheable non-null data is stored on the loader,
   * and the decode task is resubmitted with runReason 2 on the unlimited or source executor. Any
   * other data, including null, goes straight to onFetchReady.
   */
  override fun onDataReady(data: Any?) {
    val loader: SourceLoader = secondary as SourceLoader
    val request: LoadRequest = primary as LoadRequest
    val active: LoadRequest? = loader.activeLoad
    if (active != null && active === request) {
      val currentLoader: SourceLoader = secondary as SourceLoader
      val currentRequest: LoadRequest = primary as LoadRequest
      val strategy = currentLoader.helper.diskCacheStrategy
      if (data != null && strategy.isDataCacheable(currentRequest.fetcher.getDataSource())) {
        currentLoader.dataToCache = data
        val callback: DecodeTask = currentLoader.callback
        callback.runReason = 2
        val executors = callback.executors
        (if (executors.useUnlimited) executors.unlimitedExecutor else executors.sourceExecutor).execute(callback)
        return
      }
      val callback: DecodeTask = currentLoader.callback
      val sourceKey: DigestKey = currentRequest.sourceKey
      val fetcher: Fetcher = currentRequest.fetcher
      callback.onFetchReady(sourceKey, data, fetcher, fetcher.getDataSource(), currentLoader.originalKey)
    }
  }

  fun addRunnable(action: Producer?) {
    // A null action is dropped, and every queued action is conditional, so runAndClear runs it
    // only when its condition holds.
    if (action != null) {
      (secondary as ArrayList<Any?>).add(PendingAction(action, true))
    }
  }

  /**
   * Marks every position as empty (-1) and drops the span entry list, while keeping the array's
   * capacity.
   */
  fun resetIntArray() {
    val data: IntArray? = primary as IntArray?
    if (data != null) {
      Arrays.fill(data, -1)
    }
    this.secondary = null
  }

  override fun onDecodeComplete(
    pool: BitmapRecycler, bitmap: Bitmap?
  ) {
    // When the stream captured an IOException, the decoded bitmap goes back to the pool and the
    // exception is rethrown to the caller.
    val maybeThrowAssetConversionExceptionHandler: ExceptionCapturingStream = secondary as ExceptionCapturingStream
    val exception: IOException? = maybeThrowAssetConversionExceptionHandler.exception
    if (exception != null) {
      if (bitmap != null) {
        pool.put(bitmap)
      }
      throw exception
    }
  }

  /**
   * Unconditional entries always run; the condition is evaluated again for each conditional entry.
   * The finally empties the queue even if an action throws, so any actions after the failing one
   * are discarded.
   */
  fun runAndClear(condition: Producer) {
    val actions: ArrayList<PendingAction> = secondary as ArrayList<PendingAction>
    try {
      val iterator: MutableIterator<PendingAction> = actions.iterator()
      while (iterator.hasNext()) {
        val action: PendingAction = iterator.next()
        if (!action.conditional || condition.invoke() as Boolean) {
          action.action.invoke()
        }
      }
    } finally {
      actions.clear()
    }
  }

  /**
   * Grows the position array so that index is valid, filling new slots with -1. Example: with no
   * array and index 3 it creates max(3, 10) + 1 = 11 slots. With 11 slots and index 30 the length
   * doubles to 22, then 44.
   */
  fun ensureCapacity(index: Int) {
    val current: IntArray? = primary as IntArray?
    if (current == null) {
      val created: IntArray = IntArray(Math.max(index, 10) + 1)
      this.primary = created
      Arrays.fill(created, -1)
    } else if (index >= current.size) {
      var length: Int = current.size
      while (length <= index) {
        length *= 2
      }
      val grown: IntArray = IntArray(length)
      System.arraycopy(current, 0, grown, 0, current.size)
      this.primary = grown
      Arrays.fill(grown, current.size, grown.size, -1)
    }
  }

  /**
   * Walks positions from 'from' toward 'to', excluding 'to', in either direction. It returns the
   * first child matching the preferred flags, or otherwise the last child matching the acceptable
   * flags. A zero flag set skips that test, and from == to returns null.
   */
  fun findViewInRange(from: Int, to: Int, preferredFlags: Int, acceptableFlags: Int): View? {
    val state: BoundsState = secondary as BoundsState
    val callback: ViewBoundsCallback = primary as ViewBoundsCallback
    val parentStart: Int = callback.parentStart()
    val parentEnd: Int = callback.parentEnd()
    val forward: Boolean = to > from
    var acceptable: View? = null
    var child: View
    var position: Int = from
    while (position != to) {
      when (callback.kind) {
        0 -> child = callback.layout.childAt(position)
        else -> child = callback.layout.childAt(position)
      }
      val childStart: Int = callback.childStart(child)
      val childEnd: Int = callback.childEnd(child)
      state.parentStart = parentStart
      state.parentEnd = parentEnd
      state.childStart = childStart
      state.childEnd = childEnd
      if (preferredFlags != 0) {
        state.flags = preferredFlags
        if (state.boundsMatch()) {
          return child
        }
      }
      if (acceptableFlags != 0) {
        state.flags = acceptableFlags
        if (state.boundsMatch()) {
          // Later matches overwrite earlier ones, which is why the last acceptable child wins.
          acceptable = child
        }
      }
      position += if (forward) 1 else -1
    }
    return acceptable
  }

  fun checkViewBounds(view: View): Boolean {
    val state: BoundsState = secondary as BoundsState
    val callback: ViewBoundsCallback = primary as ViewBoundsCallback
    val parentStart: Int = callback.parentStart()
    val parentEnd: Int = callback.parentEnd()
    val childStart: Int = callback.childStart(view)
    val childEnd: Int = callback.childEnd(view)
    state.parentStart = parentStart
    state.parentEnd = parentEnd
    state.childStart = childStart
    state.childEnd = childEnd
    // Uses one fixed flag set, so this check does not depend on caller-supplied flags.
    state.flags = 24579
    return state.boundsMatch()
  }

  /**
   * Clears the scan-in-progress state, then stops for a one-shot scan. Otherwise it schedules the
   * next scan with a backoff: 0 ms right after a network change, which also resets that flag;
   * 300000 ms after 10 or more idle scans; 60000 ms after 3 or more; and 10000 ms otherwise. For
   * example, 4 idle scans gives 60000.
   */
  override fun onScanFinished(oneShot: Boolean) {
    val scanState = AapService.scanInProgress
    val inactive: Boolean = false
    scanState.value = inactive
    if (oneShot) {
      AppLog.info("One-shot scan finished.")
      return
    }
    val delayMs: Long
    if ((secondary as ScanHandler).owner.networkChanged) {
      (secondary as ScanHandler).owner.networkChanged = false
      AppLog.info("AapService: network changed during the last scan; rescanning immediately")
      delayMs = 0L
    } else {
      val idleScans: Int = (primary as DiscoveryManager).idleScanCount
      delayMs = if (idleScans >= 10) 300000L else if (idleScans >= 3) 60000L else 10000L
    }
    val handler: ScanHandler = secondary as ScanHandler
    handler.owner.scope.launch(
      EmptyCoroutineContext,
      CoroutineStart.DEFAULT,
      ScanBlock(delayMs, handler, primary as DiscoveryManager, null, 3)
    )
  }

  /**
   * An offered socket is closed and ignored while a session is active, and close errors are
   * swallowed. Port 5277 starts a connection that reuses the socket. Port 5289 only updates the
   * link stage. Any other port does nothing.
   */
  override fun onServiceFound(host: String, port: Int, socket: Socket?) {
    val manager: DiscoveryManager = primary as DiscoveryManager
    if (manager.hasActiveSession()) {
      if (socket != null && !socket.isClosed) {
        try {
          socket.close()
        } catch (e: Exception) {
        }
      }
      return
    }
    val stage: ConnectStage = ConnectStage.PHONE_ANSWERED
    if (port == 5277) {
      AppLog.info("Auto-connecting to Headunit Server at $host:$port (reusing socket)")
      WifiDirectState.advanceState(stage)
      (secondary as ScanHandler).owner.scope.launch(
        EmptyCoroutineContext,
        CoroutineStart.DEFAULT,
        ConnectBlock(host, socket, manager, null, 11)
      )
    } else if (port == 5289) {
      AppLog.info("AapService: WiFi Launcher detected at $host:$port; awaiting inbound helper connection on 5288")
      WifiDirectState.advanceState(stage)
    }
  }

  fun getDelegate(): ValueChannel? {
    return secondary as ValueChannel?
  }

  @Synchronized
  fun getRegisteredList(modelClass: Class<*>?): ArrayList<*> {
    return (primary as LoaderFactory).buildAll(modelClass)
  }

  @Synchronized
  fun getOrCreateList(bucket: String): MutableList<Any?> {
    if (!(primary as ArrayList<Any?>).contains(bucket)) {
      (primary as ArrayList<Any?>).add(bucket)
    }
    var list: MutableList<Any?>? = (secondary as HashMap<String, MutableList<Any?>>)[bucket]
    if (list == null) {
      list = ArrayList<Any?>()
      (secondary as HashMap<String, MutableList<Any?>>)[bucket] = list
    }
    return list
  }

  @Synchronized
  fun findAssignableTypes(
    dataClass: Class<*>,
    resourceClass: Class<*>
  ): ArrayList<Any?> {
    val list: ArrayList<Any?> = ArrayList<Any?>()
    val buckets: ArrayList<*> = primary as ArrayList<*>
    val size: Int = buckets.size
    var i: Int = 0
    while (i < size) {
      val bucket: String = buckets[i] as String
      i += 1
      val entries: List<DecoderEntry> =
        (secondary as HashMap<*, *>)[bucket] as List<DecoderEntry>?
          ?: continue
      for (entry in entries) {
        if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass) &&
            !list.contains(entry.resourceClass)
        ) {
          list.add(entry.resourceClass)
        }
      }
    }
    return list
  }

  fun addTypedEntry(logTag: String?, priority: Int, message: String?) {
    (secondary as ArrayList<Any?>).add(PendingAction(DeferredLog(logTag, priority, message), false))
  }

  /**
   * The lock is released while computing, so two threads can compute the same key; the result is
   * stored after every lookup, cached or computed.
   */
  fun getOrComputeString(key: DigestKey): String {
    val cached: String? = synchronized(primary as BoundedCache) {
      (primary as BoundedCache).get(key) as String?
    }
    val value: String = cached ?: computeDigestHex(key)
    synchronized(primary as BoundedCache) {
      (primary as BoundedCache).put(key, value)
    }
    return value
  }

  /**
   * Borrows a digest container from the pool and always returns it in finally. The digest is
   * formatted as two hex characters per byte in a shared buffer guarded by its own lock.
   * String(buffer) copies the whole buffer, so the buffer's length sets the result length.
   */
  fun computeDigestHex(key: DigestKey): String {
    val container: DigestContainer = (secondary as InstancePool).acquire() as DigestContainer
    return try {
      key.updateDigest(container.digest)
      val digest: ByteArray = container.digest.digest()
      val buffer: CharArray = HexChars.buffer
      synchronized(buffer) {
        var i: Int = 0
        while (i < digest.size) {
          // A byte of -91 (0xA5) masks to 165, which gives digit index 10 for the high nibble and
          // 5 for the low one.
          val value: Int = digest[i].toInt()
          val position: Int = i * 2
          val digits: CharArray = HexChars.digits
          buffer[position] = digits[(value and 0xff) ushr 4]
          buffer[position + 1] = digits[value and 0xf]
          i += 1
        }
        return@synchronized String(buffer)
      }
    } finally {
      (secondary as InstancePool).release(container)
    }
  }

  fun readLongAsInteger(key: Int): Int? {
    // A missing key returns null, and the Long is truncated with toInt.
    val value: Long =
      (primary as LinkedHashMap<*, *>)[key] as Long? ?: return null
    return value.toInt()
  }

  /**
   * Shifts the contents from start up by count and fills the gap with -1. Example: start 2, count
   * 3 moves index 2 to 5 and sets indices 2 to 4 to -1. Span entries at position 2 or later gain
   * 3. A start past the array does nothing.
   */
  fun removeRange(start: Int, count: Int) {
    val current: IntArray? = primary as IntArray?
    if (current != null && start < current.size) {
      val end: Int = start + count
      ensureCapacity(end)
      val data: IntArray = primary as IntArray
      System.arraycopy(data, start, data, end, data.size - start - count)
      Arrays.fill(primary as IntArray, start, end, -1)
      val entries: ArrayList<FullSpanEntry>? =
        secondary as ArrayList<FullSpanEntry>?
      if (entries != null) {
        var i: Int = entries.size - 1
        while (i >= 0) {
          val entry: FullSpanEntry = (secondary as ArrayList<FullSpanEntry>)[i]
          val position: Int = entry.position
          if (position >= start) {
            entry.position = position + count
          }
          i--
        }
      }
    }
  }

  /**
   * Shifts the contents after start+count down by count and fills the freed tail with -1. Example:
   * start 2, count 3 moves index 5 to 2. Entries at positions 2 to 4 are removed, and later
   * entries lose 3.
   */
  fun collapseRange(start: Int, count: Int) {
    val current: IntArray? = primary as IntArray?
    if (current != null && start < current.size) {
      val end: Int = start + count
      ensureCapacity(end)
      val data: IntArray = primary as IntArray
      System.arraycopy(data, end, data, start, data.size - start - count)
      val resized: IntArray = primary as IntArray
      Arrays.fill(resized, resized.size - count, resized.size, -1)
      val entries: ArrayList<FullSpanEntry>? =
        secondary as ArrayList<FullSpanEntry>?
      if (entries != null) {
        var i: Int = entries.size - 1
        while (i >= 0) {
          val entry: FullSpanEntry = (secondary as ArrayList<FullSpanEntry>)[i]
          val position: Int = entry.position
          if (position >= start) {
            if (position < end) {
              (secondary as ArrayList<FullSpanEntry>).removeAt(i)
            } else {
              entry.position = position - count
            }
          }
          i--
        }
      }
    }
  }

  override fun toString(): String {
    when (this.tag) {
      6 -> {
        val stringBuilder: StringBuilder = StringBuilder(100)
        // Tag 6 prints the secondary's simple class name followed by the labels added through
        // addLabeledValue.
        stringBuilder.append(secondary!!::class.java.simpleName)
        stringBuilder.append('{')
        val labels: ArrayList<*> = primary as ArrayList<*>
        val size: Int = labels.size
        var i: Int = 0
        while (i < size) {
          stringBuilder.append(labels[i] as String)
          if (i < size - 1) {
            stringBuilder.append(", ")
          }
          i += 1
        }
        return stringBuilder.append('}').toString()
      }

      17 -> {
        // Tag 17 expects a UsbStatus in primary and a UsbAction in secondary, and lowercases enum
        // names with Locale.US so the output does not depend on the device language.
        val status: UsbStatus = primary as UsbStatus
        val attachDelay: Number? = status.attachDelayMs
        return "identity=" +
            (if (status.accessoryIdentity) "accessory" else "normal") +
            " mtp=" +
            (if (status.mtpEnabled) "yes" else "no") +
            " filter=" +
            (if (status.filterMatched) "match" else "none") +
            " activity=" +
            (if (status.activityEnabled) "on" else "off") +
            " listen=" +
            (if (status.listening) "on" else "off") +
            " autoAsk=" +
            (if (status.autoAsk) "on" else "off") +
            " attach=" +
            (if (attachDelay != null) attachDelay.toLong().toString() + "ms" else "none") +
            " source=" +
            status.source.name.lowercase(Locale.US) +
            " action=" + (secondary as UsbAction).name
            .lowercase(Locale.US)
      }

      25 -> return "Bounds{lower=" + primary + " upper=" + secondary + "}"
    }
    return super.toString()
  }

  companion object {
    /**
     * Queues a deferred log entry with priority 5 using the holder's primary as the tag.
     */
    @JvmStatic
    fun setWarnHeader(
      holder: TaggedHolder,
      message: String
    ) {
      val logTag: String? = holder.primary as String?
      holder.addTypedEntry(logTag, 5, message)
    }

    /**
     * Same as above, with priority 4.
     */
    @JvmStatic
    fun setInfoHeader(
      holder: TaggedHolder,
      message: String
    ) {
      val logTag: String? = holder.primary as String?
      holder.addTypedEntry(logTag, 4, message)
    }

    /**
     * Walks nested arrays depth-first and interns every leaf value into the image, giving
     * writeMessageBody the entries its index lookups depend on.
     */
    @JvmStatic
    fun writeNode(file: DexImage, value: ConstValue) {
      if (value is ArrayConst) {
        val list: ConstList = value.list
        val length: Int = list.items.size
        var i: Int = 0
        while (i < length) {
          writeNode(file, list.get(i) as ConstValue)
          i += 1
        }
        return
      }
      file.intern(value)
    }

    /**
     * Maps each constant class to its dex encoded_value type code; any other class raises an error
     * and returns 0, the byte type code.
     */
    @JvmStatic
    fun typeOf(value: ConstValue?): Int {
      if (value is ByteConst) {
        return 0
      }
      if (value is ShortConst) {
        return 2
      }
      if (value is CharConst) {
        return 3
      }
      if (value is IntConst) {
        return 4
      }
      if (value is LongConst) {
        return 6
      }
      if (value is FloatConst) {
        return 16
      }
      if (value is DoubleConst) {
        return 17
      }
      if (value is StringConst) {
        return 23
      }
      if (value is TypeConst) {
        return 24
      }
      if (value is MethodRefConst) {
        return 26
      }
      if (value is ArrayConst) {
        return 28
      }
      if (value is NullConst) {
        return 30
      }
      if (value is BooleanConst) {
        return 31
      }
      ThrowUtils.throwRuntime("Shouldn't happen")
      return 0
    }
  }
}
