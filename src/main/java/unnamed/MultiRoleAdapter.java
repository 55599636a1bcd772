/*
 * Bundles many small callback roles into one class. The kind chosen by the constructor decides
 * what delegate holds, and each interface method casts delegate to the type its role needs, so
 * calling a method meant for another kind fails with ClassCastException. The roles are: reporting
 * install results to a ProfileInstallReceiver, forwarding flow collection, sending binder parcels,
 * managing overlay drawables and views, swipe dismissal, copying a stream to a file, building
 * typefaces, and parsing plist tokens. The plist methods parseValue, readText and expectEndTag
 * call one another and all read from the one PlistTokenizer held in delegate.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import com.bumptech.glide.load.model.ModelCache;
import kotlin.coroutines.Continuation;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;
import androidx.core.view.ViewCompat;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.internal.ViewOverlayImpl;
import kotlin.jvm.functions.Function0;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;

public class MultiRoleAdapter
  implements SharedFlow, StateFlow, RemoteCall,
    ViewActionCommand, ViewOverlayImpl, ViewStateListener, ActionListener, Encoder {
  /**
   * Role selector fixed at construction; a and accept branch on it, and the other methods assume
   * the delegate type that matches it.
   */
  public final int kind;
  /**
   * Role-specific target set by the constructors; it stays null for kind 20 and for the (int,
   * boolean) constructor.
   */
  public Object delegate;

  /**
   * Kind 11 gets SavedStateOwnerKey(15), kind 15 an empty ConcurrentHashMap used by
   * createFromFontFamily, kind 20 no delegate, and every other kind a Glide ModelCache.
   */
  public MultiRoleAdapter(int n) {
    this.kind = n;
    switch (n) {
      case 11: delegate = new SavedStateOwnerKey(15); break;
      case 15: delegate = new ConcurrentHashMap(); break;
      case 20: break;
      default: delegate = new ModelCache(); break;
    }
  }

  /**
   * The caller must pass an object of the type that this kind's methods cast delegate to.
   */
  public MultiRoleAdapter(Object delegate, int n) {
    this.kind = n;
    this.delegate = delegate;
  }

  /**
   * Leaves delegate null, so only methods that never read delegate are usable on such an instance.
   */
  public MultiRoleAdapter(int n, boolean unused) {
    this.kind = n;
  }

  /**
   * Kind 16: the overlay receives this adapter, and addDrawable and removeDrawable act on it.
   */
  public MultiRoleAdapter(Context context, ViewGroup viewGroup1, ViewGroup viewGroup2) {
    this.kind = 16;
    delegate = new OverlayHolderView(context, viewGroup1, viewGroup2, this);
  }

  /**
   * Kind 10 picks the delegate by API level: a SoftwareKeyboardControllerCompat from 20 (it takes
   * the insets-controller path from 30 itself), and SavedStateOwnerKey(14) below 20.
   */
  public MultiRoleAdapter(View view) {
    this.kind = 10;
    if (Build.VERSION.SDK_INT >= 20) {
      delegate = new androidx.core.view.SoftwareKeyboardControllerCompat(view);
    } else {
      delegate = new SavedStateOwnerKey(14);
    }
  }

  /**
   * Kind 17: the OverlayHolderView that onViewAttached and onViewDetached act on.
   */
  public MultiRoleAdapter(Context context, ViewGroup viewGroup1, View view2) {
    this.kind = 17;
    delegate = new OverlayHolderView(context, viewGroup1, view2, this);
  }

  @Override
  public void onEvent(int n, Object extra) {
    String msg;
    switch (n) {
      case 1: msg = "RESULT_INSTALL_SUCCESS"; break;
      case 2: msg = "RESULT_ALREADY_INSTALLED"; break;
      case 3: msg = "RESULT_UNSUPPORTED_ART_VERSION"; break;
      case 4: msg = "RESULT_NOT_WRITABLE"; break;
      case 5: msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED"; break;
      case 6: msg = "RESULT_BASELINE_PROFILE_NOT_FOUND"; break;
      case 7: msg = "RESULT_IO_EXCEPTION"; break;
      case 8: msg = "RESULT_PARSE_EXCEPTION"; break;
      case 10: msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS"; break;
      case 11: msg = "RESULT_DELETE_SKIP_FILE_SUCCESS"; break;
      default: msg = ""; break;
    }
    // Codes 6, 7 and 8 log at error level with extra as the cause, so for these codes extra must
    // be a Throwable or null.
    if (n == 6 || n == 7 || n == 8) {
      Log.e("ProfileInstaller", msg, (Throwable) extra);
    } else {
      Log.d("ProfileInstaller", msg);
    }
    ((ProfileInstallReceiver) delegate).setResultCode(n);
  }

  @Override
  public Object collect(FlowCollector collector, Continuation continuation) {
    if (this.kind != 6) {
      ((MutableStateFlow) delegate).collect(collector, continuation);
    } else {
      ((MutableSharedFlow) delegate).collect(collector, continuation);
    }
    return CoroutineSingletons.COROUTINE_SUSPENDED;
  }

  @Override
  public java.util.List getReplayCache() {
    return ((SharedFlow) delegate).getReplayCache();
  }

  @Override
  public void accept(Object obj, Object callback) throws RemoteException {
    switch (this.kind) {
      case 24: {
        ServiceClient request = (ServiceClient) obj;
        TaskCompletionSource resultCallback = (TaskCompletionSource) callback;
        BaseServiceProxy holder = (BaseServiceProxy) request.getBinder();
        android.os.Parcelable payload = (android.os.Parcelable) delegate;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(holder.descriptor);
        // A leading int of 0 or 1 tells the receiver whether a payload follows, so a null delegate
        // still produces a valid parcel.
        if (payload == null) {
          data.writeInt(0);
        } else {
          data.writeInt(1);
          payload.writeToParcel(data, 0);
        }
        try {
          // Code 1 with flag 1, IBinder.FLAG_ONEWAY, so no reply is read. The finally recycles
          // data even if transact throws, and in that case the callback is never reached.
          holder.remote.transact(1, data, null, 1);
        } finally {
          data.recycle();
        }
        resultCallback.setResult(null);
        return;
      }
      default: {
        ServiceClient request2 = (ServiceClient) obj;
        TaskCompletionSource resultCallback2 = (TaskCompletionSource) callback;
        String label = ((AppIdentity) delegate).name;
        BaseServiceProxy proxy = (BaseServiceProxy) request2.getBinder();
        Parcel data2 = proxy.obtainParcel();
        data2.writeInt(1);
        // writeFieldHeader returns a position that finishSizedField later patches with the field's
        // size, so the writes between the two must stay in this order.
        int position = UiCompat.writeFieldHeader(data2, 20293);
        UiCompat.writeStringField(data2, 1, label);
        UiCompat.writeFieldHeaderWithSize(data2, 2, 4);
        data2.writeInt(0);
        UiCompat.finishSizedField(data2, position);
        proxy.sendParcel(data2, 2009);
        resultCallback2.setResult(null);
        return;
      }
    }
  }

  @Override
  public void add(Drawable drawable) {
    OverlayHolderView overlay = (OverlayHolderView) delegate;
    if (overlay.disposed) {
      Logger2.throwIllegalState("This overlay was disposed already. Please use a new one via ViewGroupUtils.getOverlay()");
    } else {
      // The list is created on the first add; removeDrawable treats a null list as nothing to
      // remove.
      if (overlay.drawables == null) {
        overlay.drawables = new ArrayList();
      }
      if (!overlay.drawables.contains(drawable)) {
        overlay.drawables.add(drawable);
        overlay.invalidate(drawable.getBounds());
        drawable.setCallback(overlay);
      }
    }
  }

  @Override
  public void onViewAttached(View view) {
    OverlayHolderView overlay = (OverlayHolderView) delegate;
    View overlayView = overlay.hostView;
    if (overlay.disposed) {
      Logger2.throwIllegalState("This overlay was disposed already. Please use a new one via ViewGroupUtils.getOverlay()");
    } else {
      if (view.getParent() instanceof ViewGroup) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // When the old parent is not the host and passes these checks, the screen offset between
        // parent and host is applied. For example, a parent at (100, 200) and a host at (40, 50)
        // give 60 to offsetLeftAndRight and 150 to offsetTopAndBottom.
        if (parent != overlayView && parent.getParent() != null && ViewCompat.isAttachedToWindow(parent)) {
          int[] loc1 = new int[2];
          int[] loc2 = new int[2];
          parent.getLocationOnScreen(loc1);
          overlayView.getLocationOnScreen(loc2);
          ViewCompat.offsetLeftAndRight(view, loc1[0] - loc2[0]);
          ViewCompat.offsetTopAndBottom(view, loc1[1] - loc2[1]);
        }
        parent.removeView(view);
        // Removes the view a second time if it still has a parent after the first call.
        if (view.getParent() != null) {
          parent.removeView(view);
        }
      }
      overlay.addView(view);
    }
  }

  @Override
  public boolean perform(View view) {
    SwipeDismissBehavior behavior = (SwipeDismissBehavior) delegate;
    if (behavior.canSwipeDismissView(view)) {
      boolean rtl = ViewCompat.getLayoutDirection(view) == 1;
      int dir = swipeDirection(behavior);
      int dist;
      // Negative width when the direction is 0 and the layout is right-to-left, or when e is 1 and it does not. A
      // 300-pixel-wide view then moves by -300, and by 300 in every other case.
      if ((dir == 0 && rtl) || (dir == 1 && !rtl)) {
        dist = -view.getWidth();
      } else {
        dist = view.getWidth();
      }
      ViewCompat.offsetLeftAndRight(view, dist);
      view.setAlpha(0.0f);
      if (behavior.getListener() != null) {
        behavior.getListener().onDismiss(view);
      }
      return true;
    }
    return false;
  }

  @Override
  public void onReset() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }

  @Override
  public void remove(Drawable drawable) {
    OverlayHolderView overlay = (OverlayHolderView) delegate;
    // Nothing was ever added, so there is nothing to remove or invalidate.
    if (overlay.drawables == null) {
      return;
    }
    overlay.drawables.remove(drawable);
    overlay.invalidate(drawable.getBounds());
    drawable.setCallback(null);
    if (overlay.getChildCount() == 0
        && (overlay.drawables == null || overlay.drawables.size() == 0)) {
      overlay.disposed = true;
      overlay.hostView.removeView(overlay);
    }
  }

  @Override
  public Object getValue() {
    return ((MutableStateFlow) delegate).getValue();
  }

  @Override
  public boolean encode(Object data, File file, Options options) {
    InputStream is = (InputStream) data;
    ArrayPool arrayPool = (ArrayPool) delegate;
    byte[] buffer = arrayPool.get(65536, byte[].class);
    OutputStream fos = null;
    boolean success = false;
    try {
      fos = new FileOutputStream(file);
      int read;
      while ((read = is.read(buffer)) != -1) {
        fos.write(buffer, 0, read);
      }
      fos.close();
      success = true;
    } catch (IOException e) {
      if (Log.isLoggable("StreamEncoder", 3)) {
        Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
      }
    } finally {
      // Closes the file again to cover a failure before the close in the try; an error from this
      // second close is ignored.
      if (fos != null) {
        try { fos.close(); } catch (IOException ignored) {}
      }
      arrayPool.put(buffer);
    }
    return success;
  }

  @Override
  public void onViewDetached(View view) {
    OverlayHolderView overlay = (OverlayHolderView) delegate;
    overlay.removeView(view);
    if (overlay.getChildCount() == 0
        && (overlay.drawables == null || overlay.drawables.size() == 0)) {
      overlay.disposed = true;
      overlay.hostView.removeView(overlay);
    }
  }

  public Typeface createFromFontFamily(
      Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry fontFamily, Resources resources, int style) {
    FontResourcesParserCompat.FontFileResourceEntry entry = (FontResourcesParserCompat.FontFileResourceEntry) findBestMatch(fontFamily.getEntries(), style, new CreationExtrasKey(18));
    if (entry == null) {
      return null;
    }
    int index = entry.getResourceId();
    String path = entry.getFileName();
    // TypefaceCompat also puts the typeface into its cache.
    Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, index, path, 0, style);
    long nativeHandle = getNativeFontHandle(typeface);
    // A handle of 0 means the typeface was null or its handle could not be read, so no map entry
    // is stored.
    if (nativeHandle != 0L) {
      ((ConcurrentHashMap) delegate).put(nativeHandle, fontFamily);
    }
    return typeface;
  }

  public Typeface createFromFontInfo(
      Context context, FontsContractCompat.FontInfo[] fonts, int style) {
    if (fonts.length < 1) {
      return null;
    }
    FontsContractCompat.FontInfo best = findBestFontInfo(fonts, style);
    InputStream is = null;
    try {
      is = context.getContentResolver().openInputStream(best.getUri());
      return createFromInputStream(context, is);
    } catch (IOException e) {
      return null;
    } finally {
      TypefaceCompatUtil.closeQuietly(is);
    }
  }

  public Typeface createFromInputStream(
      Context context, InputStream is) {
    File tmpFile = TypefaceCompatUtil.getTempFile(context);
    if (tmpFile == null) {
      return null;
    }
    Typeface typeface;
    try {
      if (!TypefaceCompatUtil.copyToFile(tmpFile, is)) {
        return null;
      }
      typeface = Typeface.createFromFile(tmpFile.getPath());
      return typeface;
    } catch (RuntimeException e) {
      return null;
    } finally {
      tmpFile.delete();
    }
  }

  public Typeface createFromResources(
      Context context, Resources resources, int id, String path, int style) {
    File tmpFile = TypefaceCompatUtil.getTempFile(context);
    if (tmpFile == null) {
      return null;
    }
    Typeface typeface;
    try {
      if (!TypefaceCompatUtil.copyToFile(tmpFile, resources, id)) {
        return null;
      }
      typeface = Typeface.createFromFile(tmpFile.getPath());
      return typeface;
    } catch (RuntimeException e) {
      return null;
    } finally {
      tmpFile.delete();
    }
  }

  /**
   * Consumes one token and requires it to be the closing token for name; otherwise it throws
   * DecodeException naming the expected tag.
   */
  public void expectEndTag(String name) throws DecodeException {
    PlistTokenizer parser = (PlistTokenizer) delegate;
    Token token = parser.readToken(false);
    if (!(token instanceof CustomTypeface)
        || !kotlin.jvm.internal.Intrinsics.areEqual(((CustomTypeface) token).fontName, name)) {
      throw new DecodeException(KeyLogUtils.concatStringChar("plist: expected </", name, '>'));
    }
  }

  public FontsContractCompat.FontInfo findBestFontInfo(FontsContractCompat.FontInfo[] fonts, int style) {
    // Uses the same scoring as createFromFontFamily, with SavedStateOwnerKey(18) as the filter.
    return (FontsContractCompat.FontInfo) findBestMatch(fonts, style, new SavedStateOwnerKey(18));
  }

  /**
   * Runs the action while holding this object's lock, the same lock runIfMatch holds, so the two
   * never run at the same time on one instance.
   */
  public synchronized void runSynchronized(Function0 action) {
    action.invoke();
  }

  /**
   * Runs block only while request is still the delegate and names endpointId.
   */
  public synchronized boolean runIfMatch(
      Object request, String endpointId, Function0 block) {
    request.getClass();
    endpointId.getClass();
    if (delegate == request
        && kotlin.jvm.internal.Intrinsics.areEqual(((EndpointRequest) request).endpointId, endpointId)) {
      block.invoke();
      return true;
    }
    return false;
  }

  /**
   * Parses one plist value whose opening tag has already been read and leaves the parser just
   * after its closing tag; dict and array recurse with depth + 1.
   */
  public AnnotatedValue parseValue(PlistTag tag, int depth) throws IOException, DecodeException {
    String name = tag.name;
    PlistTokenizer parser = (PlistTokenizer) delegate;
    // Any value reached at depth 65 throws, which bounds recursion on deeply nested input.
    if (depth > 64) {
      throw new DecodeException("plist: nesting exceeds 64");
    }
    if (name.equals("dict")) {
      ArrayList entries = new ArrayList();
      while (true) {
        Token token = parser.readToken(false);
        if (token instanceof CustomTypeface
            && kotlin.jvm.internal.Intrinsics.areEqual(((CustomTypeface) token).fontName, "dict")) {
          return new HidDevice(entries);
        }
        if (token instanceof PlistTag) {
          PlistTag keyTag = (PlistTag) token;
          // A dictionary holds at most 1024 keys. The 1025th key tag falls through to "bad
          // dictionary", as does any token that is neither a key tag nor the closing dict.
          if (keyTag.name.equals("key") && entries.size() != 1024) {
            String key = readText(keyTag);
            // Duplicate keys are found by a linear scan of earlier entries, so filling a
            // dictionary to 1024 keys costs 523,776 comparisons.
            if (!entries.isEmpty()) {
              Iterator it = entries.iterator();
              while (it.hasNext()) {
                kotlin.Pair pair = (kotlin.Pair) it.next();
                if (kotlin.jvm.internal.Intrinsics.areEqual(pair.getFirst(), key)) {
                  String msg = KeyLogUtils.concatStringChar("plist: duplicate key '", key, '\'');
                  throw new DecodeException(msg);
                }
              }
            }
            Token valTok = parser.readToken(false);
            PlistTag valTag = (valTok instanceof PlistTag) ? (PlistTag) valTok : null;
            // A key must be followed directly by a value tag; text or a closing token here is an
            // error.
            if (valTag == null) {
              throw new DecodeException("plist: dictionary value is missing");
            }
            AnnotatedValue value = parseValue(valTag, depth + 1);
            entries.add(new kotlin.Pair(key, value));
            continue;
          }
        }
        throw new DecodeException("plist: bad dictionary");
      }
    }
    if (name.equals("array")) {
      ArrayList items = new ArrayList();
      while (true) {
        Token token = parser.readToken(false);
        if (token instanceof CustomTypeface
            && kotlin.jvm.internal.Intrinsics.areEqual(((CustomTypeface) token).fontName, "array")) {
          return new PlistArray(items);
        }
        // Arrays have no size cap; only the depth limit applies.
        if (!(token instanceof PlistTag)) {
          throw new DecodeException("plist: bad array");
        }
        items.add(parseValue((PlistTag) token, depth + 1));
      }
    }
    switch (name) {
      case "integer":{
        CharSequence content = StringsKt.trimStart((CharSequence) readText(tag));
        String str = content.toString();
        // Tries a long first. Text that does not fit falls back to BigInteger, which is kept only
        // when it is non-negative and at most 64 bits long.
        Number longVal = StringsKt.toLongOrNull(str);
        long num;
        if (longVal != null) {
          num = longVal.longValue();
        } else {
          BigInteger bi = StringsKt.toBigIntegerOrNull(str);
          if (bi != null) {
            BigInteger clamped = bi;
            if (clamped.signum() < 0 || clamped.bitLength() > 64) {
              clamped = null;
            }
            BigInteger big = clamped;
            if (big != null) {
              // longValue keeps the low 64 bits, so 18446744073709551615 (2^64 - 1) becomes -1;
              // negative values below Long.MIN_VALUE are rejected.
              num = big.longValue();
            } else {
              throw new DecodeException("plist: bad integer");
            }
          } else {
            throw new DecodeException("plist: bad integer");
          }
        }
        return new HidLong(num);
      }
      case "real":{
        CharSequence trimmed = StringsKt.trimStart((CharSequence) readText(tag));
        String valStr = trimmed.toString();
        Double real = StringsKt.toDoubleOrNull(valStr);
        if (real == null) {
          throw new DecodeException("plist: bad real");
        }
        return new RealValue(real.doubleValue());
      }
      // The next token must close the tag, so any content inside true or false is an error.
      case "true":
        expectEndTag(name);
        return new BoolValue(true);

      case "false":
        expectEndTag(name);
        return new BoolValue(false);

      case "string":
        String content = readText(tag);
        return new TextMessage(content);

      case "data":
        String base64Raw = readText(tag);
        StringBuilder cleanBase64 = new StringBuilder();
        // Drops every whitespace character, so base64 split across lines
        // decodes as one string.
        for (int i = 0; i < base64Raw.length(); i++) {
          char ch = base64Raw.charAt(i);
          if (!kotlin.text.CharsKt.isWhitespace(ch)) {
            cleanBase64.append(ch);
          }
        }
        byte[] decoded;
        try {
          decoded = java.util.Base64.getDecoder().decode(cleanBase64.toString());
        } catch (IllegalArgumentException e) {
          throw new DecodeException("plist: bad data");
        }
        return new ByteData(decoded);
    }
    // Reached for any tag name not handled above.
    String msg = KeyLogUtils.concatStringChar("plist: unsupported value <", name, '>');
    throw new DecodeException(msg);
  }

  public String readText(PlistTag tag) throws DecodeException {
    // Collects the text of tag up to its matching closing token. A self-closing tag still requires
    // that closing token and yields an empty string.
    String name = tag.name;
    if (tag.selfClosing) {
      expectEndTag(name);
      return "";
    }
    StringBuilder sb = new StringBuilder();
    PlistTokenizer parser = (PlistTokenizer) delegate;
    while (true) {
      Token token = parser.readToken(true);
      // Consecutive text tokens are joined in order.
      if (token instanceof TextToken) {
        sb.append(((TextToken) token).text);
        continue;
      }
      if (!(token instanceof CustomTypeface)) {
        throw new DecodeException(StringFormatter.concat3("plist: <", name, "> holds only text"));
      }
      // A closing token for any other name means the tags are mismatched.
      if (!kotlin.jvm.internal.Intrinsics.areEqual(((CustomTypeface) token).fontName, name)) {
        throw new DecodeException(KeyLogUtils.concatStringChar("plist: bad <", name, '>'));
      }
      return sb.toString();
    }
  }

  /**
   * Reads the behavior's swipe direction, which SwipeDismissBehavior keeps package-private.
   */
  static int swipeDirection(SwipeDismissBehavior behavior) {
    try {
      Field f = SwipeDismissBehavior.class.getDeclaredField("swipeDirection");
      f.setAccessible(true);
      return f.getInt(behavior);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Reads the native_instance field by reflection. Null input or a missing or inaccessible field
   * gives 0, which createFromFontFamily treats as no handle.
   */
  public static long getNativeFontHandle(Typeface typeface) {
    if (typeface == null) return 0;
    try {
      Field f = Typeface.class.getDeclaredField("native_instance");
      f.setAccessible(true);
      return ((Number) f.get(typeface)).longValue();
    } catch (NoSuchFieldException e) {
      Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
      return 0;
    } catch (IllegalAccessException e) {
      Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
      return 0;
    }
  }

  /**
   * Returns the entry with the lowest score, the first one on ties, or null for an empty array.
   * Bit 0 of flags sets the target to 700 instead of 400, and bit 1 asks for italic. The score is
   * twice the distance between filter.indexOf(entry) and the target, plus 1 when
   * filter.contains(entry) differs from the italic bit. With flags 3, a matching entry at 600
   * scores 200, while a non-matching one at 700 scores 1 and wins.
   */
  public static Object findBestMatch(Object[] entries, int flags,
      ItemFilter filter) {
    int targetWeight = (flags & 1) == 0 ? 400 : 700;
    boolean italic = (flags & 2) != 0;
    int bestScore = Integer.MAX_VALUE;
    Object best = null;
    for (int i = 0; i < entries.length; i++) {
      Object entry = entries[i];
      int score = Math.abs(filter.indexOf(entry) - targetWeight) * 2;
      if (filter.contains(entry) == italic) score += 0; else score += 1;
      if (best == null || bestScore > score) {
        best = entry;
        bestScore = score;
      }
    }
    return best;
  }
}
