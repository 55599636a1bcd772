/*
 * Packs many small adapters into one class: each instance wraps one object in target, and kind
 * records the role the constructor chose. Each interface method casts target to the type its role
 * needs (wireless manager, USB connection, InputStream, diff state, menu host, preferences
 * profile), so calling it on an instance built for another role throws ClassCastException. Only
 * applyInsets branches on kind. The card methods share state through the RoundRectMath kept in
 * params.background, and updatePadding turns its shadow sizes into card minimums.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Consumer;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar.Behavior;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.flow.MutableStateFlow;

public class WiredCarPlayChannel implements RelayListener, MenuOpenCallback, MenuBuilderCallback,
    ListUpdateListener, InsetsCallback, ProgressListener, HoverCallback, StatusListener, RoundRectPainter, CardDelegate, MenuPresenterCallback, DataChannelListener, ServerCallback, LayoutFactory, BinaryReader {

    /**
     * Lazily created by getInstance with kind 0, which the int constructor's switch does not
     * handle, so its target stays null.
     */
    public static WiredCarPlayChannel instance;
    public static final Endpoint2 EMPTY_STATE = new Endpoint2(0, false, false, 0, 0);
    /**
     * Shared kind-1 instance whose target starts null; getAppCache both locks on it and stores the
     * cached LoaderFactoryProvider in its target.
     */
    public static final WiredCarPlayChannel PLACEHOLDER = new WiredCarPlayChannel(1);

    /**
     * Role selector fixed at construction; among the methods here only applyInsets reads it,
     * taking the AppBarLayout branch for 10 and the CoordinatorLayout branch for any other value.
     */
    public final int kind;
    /**
     * Wrapped object that each method casts to its own expected type; not final because
     * getAppCache fills it in after construction.
     */
    public Object target;
    /** The insets last applied by applyInsets (kinds 10 and the layout kind), and whether they had a top inset. */
    public WindowInsetsCompat lastInsets;
    public boolean drawTopInset;

    /**
     * Synchronized on the class so concurrent first calls cannot each create and publish a
     * separate instance.
     */
    public static synchronized WiredCarPlayChannel getInstance() {
        if (instance == null) {
            instance = new WiredCarPlayChannel(0);
        }
        return instance;
    }

    /**
     * Returns one process-wide LoaderFactoryProvider: the first caller creates it under the
     * PLACEHOLDER lock, and later callers get that same object whatever context they pass.
     */
    public static LoaderFactoryProvider getAppCache(Context context) {
        WiredCarPlayChannel placeholder = PLACEHOLDER;
        synchronized (placeholder) {
            LoaderFactoryProvider cacheProvider = (LoaderFactoryProvider) placeholder.target;
            if (cacheProvider == null) {
                // Prefers the application context so the cached provider, which outlives this
                // call, does not hold on to the caller's context; falls back to the given context
                // when getApplicationContext returns null.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                cacheProvider = new LoaderFactoryProvider(appContext, 8);
                placeholder.target = cacheProvider;
            }
            return cacheProvider;
        }
    }

    @Override
    public boolean isConnected() {
        // Invokes the profile's connected supplier on every call; the result is unboxed, so a null
        // from the supplier throws NullPointerException.
        return (Boolean) ((ProfileBundle) this.target).connected.invoke();
    }

    @Override
    public void onData(int len, int channel, byte[] data) {
        // Throws NullPointerException for a null buffer before anything reaches the sink; the sink
        // takes the buffer first, then len, then channel.
        data.getClass();
        ((ProfileBundle) this.target).dataSink.write(data, len, channel);
    }

    @Override
    public void onEvent(String reason) {
        ((CarPlayWirelessManager) this.target).endSession(reason);
    }

    @Override
    public void onClose() {
        // Besides logging, the only effect is publishing StreamingPhase on the manager's state.
        AppLog.info("CarPlayWireless: streaming live!");
        MutableStateFlow state = ((CarPlayWirelessManager) this.target).stateFlow;
        state.getClass();
        state.setValue(StreamingPhase.INSTANCE);
    }

    /**
     * Decides under manager.stateLock whether a wireless AirPlay peer may take the transport. Once
     * sessionActive is set, every later call returns true without rechecking. Otherwise the peer is
     * allowed only when Android Auto is not connected, the probe is not deferred and
     * ConnectionArbiter begins the box session; for deviceId "abc" the claim tag is "wireless abc". A
     * refusal logs, closes and drops the current session, and returns false.
     */
    @Override
    public boolean accept(String deviceId) {
        CarPlayWirelessManager manager = (CarPlayWirelessManager) this.target;
        synchronized (manager.stateLock) {
            if (manager.sessionActive) {
                return true;
            }
            if (!((Boolean) manager.isConnectedSupplier.invoke()).booleanValue() && !manager.shouldSkipProbe()) {
                AppSettings settings = ServiceContainer.get(manager.appContext).settings;
                String tag = "wireless ".concat(deviceId);
                // Android Auto state is read a second time here, and this fresh value is what the
                // arbiter receives.
                boolean aaActive = ((Boolean) manager.isConnectedSupplier.invoke()).booleanValue();
                // Throws NullPointerException if the manager has no settings object.
                settings.getClass();
                if (ConnectionArbiter.INSTANCE.beginBoxSession(tag, aaActive)) {
                    // Set inside the lock before the other side effects, so any later accept for
                    // this manager returns true instead of claiming again.
                    manager.sessionActive = true;
                    // On success the background probe is held back and closed, a USB check is held
                    // while this session starts, and the state is set to ConnectingState, all while
                    // the lock is still held.
                    manager.deferBackgroundProbe();
                    ConnectionArbiter.INSTANCE.holdUsbCheck();
                    manager.sessionStarting = true;
                    MutableStateFlow state = manager.stateFlow;
                    ConnectingState intenseState = ConnectingState.INSTANCE;
                    state.getClass();
                    state.setValue(intenseState);
                    return true;
                }
            }
            AppLog.warn("CarPlayWireless: AirPlay connection from " + deviceId + " refused (AA active or deferred)");
            // On refusal the session is closed and cleared, so a rejected peer leaves no open
            // session behind.
            CarPlayWirelessSession session = manager.backgroundProbe;
            if (session != null) {
                session.close();
            }
            manager.backgroundProbe = null;
            return false;
        }
    }

    @Override
    public void onMessage(String message) {
        // Logs the peer description, then fires the manager's control-connection hook (idleCheck),
        // which brings up the CarPlay screen.
        AppLog.info("CarPlayWireless: AirPlay control connection from ".concat(message));
        ((CarPlayWirelessManager) this.target).idleCheck.invoke();
    }

    @Override
    public void onError(String error) {
        ((CarPlayWirelessManager) this.target).endSession(error);
    }

    @Override
    public void onResize(int width, int height) {
        // Publishes the new size as a boxed pair; 1280 by 720 becomes ValuePair(1280, 720).
        MutableStateFlow state = ((CarPlayWirelessManager) this.target).selectedDevice;
        Integer widthObj = width;
        Integer heightObj = height;
        ValuePair dims = new ValuePair(widthObj, heightObj);
        state.getClass();
        state.setValue(dims);
    }

    @Override
    public void onDisconnected() {
        ((ProfileBundle) this.target).disconnected.invoke();
    }

    /**
     * Kind 24 wraps the AppSettings used by the connection-issue getter and setter; a null
     * profile throws NullPointerException here rather than on first use.
     */
    public WiredCarPlayChannel(AppSettings profile) {
        this.kind = 24;
        profile.getClass();
        this.target = profile;
    }

    /**
     * Kind 23 wraps a ChannelHost, rejecting null at construction.
     */
    public WiredCarPlayChannel(ChannelHost host) {
        this.kind = 23;
        host.getClass();
        this.target = host;
    }

    @Override
    public com.bumptech.glide.load.model.ModelLoader create(StateHolder owner) {
        // Ignores owner and builds a loader over the CompatUtils in target, which the int
        // constructor creates for kind 28.
        return new CompatUriLoader((CompatUtils) this.target, 1);
    }

    @Override
    public void reset() {
    }

    /**
     * Two nulls at the given positions count as the same item, and a null paired with a non-null
     * never does; only two non-null items reach the configured comparator.
     */
    public boolean areItemsSame(int oldPos, int newPos) {
        DiffState state = (DiffState) this.target;
        Object oldItem = state.oldItems.get(oldPos);
        Object newItem = state.newItems.get(newPos);
        if (oldItem != null && newItem != null) {
            return ((AsyncDifferConfig) state.config).getDiffCallback().areItemsTheSame(oldItem, newItem);
        }
        return oldItem == null && newItem == null;
    }

    /**
     * Both null means equal contents. areItemsSame reports a null/non-null pair as different
     * items, and this method throws AssertionError for such a pair.
     */
    public boolean areContentsSame(int oldPos, int newPos) {
        DiffState state = (DiffState) this.target;
        Object oldItem = state.oldItems.get(oldPos);
        Object newItem = state.newItems.get(newPos);
        if (oldItem != null && newItem != null) {
            return ((AsyncDifferConfig) state.config).getDiffCallback().areContentsTheSame(oldItem, newItem);
        }
        if (oldItem == null && newItem == null) {
            return true;
        }
        throw new AssertionError();
    }

    /**
     * Any null on either side throws AssertionError, including two nulls, since only non-null
     * pairs are handed to the comparator for a payload.
     */
    public Object getChangePayloadAt(int oldPos, int newPos) {
        DiffState state = (DiffState) this.target;
        Object oldItem = state.oldItems.get(oldPos);
        Object newItem = state.newItems.get(newPos);
        if (oldItem == null || newItem == null) {
            throw new AssertionError();
        }
        return ((AsyncDifferConfig) state.config).getDiffCallback().getChangePayload(oldItem, newItem);
    }

    /**
     * Always reports the bundle action as unhandled.
     */
    public boolean handleBundle(int action, int cookie, Bundle data) {
        return false;
    }

    /**
     * Returns false for the host's own menu. Any other menu must be a SubMenuImpl or the cast
     * throws; its item is null-checked and the host's callback decides, with false when no
     * callback is set.
     */
    @Override
    public boolean isMenuSupported(MenuBuilder2 menu) {
        MenuPresenterHost customView = (MenuPresenterHost) this.target;
        if (menu != customView.menu) {
            SubMenuImpl customMenu = (SubMenuImpl) menu;
            customMenu.item.getClass();
            MenuOpenCallback callback = customView.callback;
            if (callback != null) {
                return callback.isMenuSupported(menu);
            }
            return false;
        }
        return false;
    }

    /**
     * Removes every pending callback on the handler (a null token matches all), then finds the
     * closed menu in entries. If it is absent nothing is scheduled; otherwise a SubMenuOpener for
     * the following entry, or null after the last one, runs 200 ms later. With entries [A, B, C],
     * closing B schedules C and closing C schedules null. The menu is the post token, so
     * onMenuItemSelected can cancel exactly this opener.
     */
    @Override
    public void onCloseMenu(MenuBuilder2 menu, MenuDescriptor descriptor) {
        SubMenuPopup state = (SubMenuPopup) this.target;
        Handler handler = state.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList items = state.entries;
        int size = items.size();
        int currentIdx = 0;
        while (true) {
            if (currentIdx >= size) {
                // -1 marks that the whole list was scanned without finding the menu.
                currentIdx = -1;
                break;
            }
            if (menu == ((SubMenuEntry) items.get(currentIdx)).menu) {
                break;
            }
            currentIdx++;
        }
        if (currentIdx == -1) {
            return;
        }
        int nextIdx = currentIdx + 1;
        SubMenuEntry next = null;
        if (nextIdx < items.size()) {
            next = (SubMenuEntry) items.get(nextIdx);
        }
        handler.postAtTime(new SubMenuOpener(this, next, descriptor, menu),
            menu, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Forwards the mode change to the MenuBuilderCallback held by the menu view, doing
     * nothing when it is null.
     */
    @Override
    public void onModeChange(MenuBuilder2 menu) {
        MenuBuilderCallback callback = ((MenuPresenterHost) this.target).menuCallback;
        if (callback != null) {
            callback.onModeChange(menu);
        }
    }

    /**
     * These four list callbacks pass positions and counts unchanged to the adapter's matching
     * notify method.
     */
    @Override
    public void onItemRangeChanged(int start, int count, Object payload) {
        ((RecyclerView.Adapter) this.target).notifyItemRangeChanged(start, count, payload);
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        ((RecyclerView.Adapter) this.target).notifyItemRangeInserted(start, count);
    }

    @Override
    public void onItemRangeRemoved(int start, int count) {
        ((RecyclerView.Adapter) this.target).notifyItemRangeRemoved(start, count);
    }

    @Override
    public void onItemMoved(int fromPos, int toPos) {
        ((RecyclerView.Adapter) this.target).notifyItemMoved(fromPos, toPos);
    }

    /**
     * Both node lookups always return null.
     */
    public AccessibilityNodeInfoCompat findFocusedNode(int pos) {
        return null;
    }

    public AccessibilityNodeInfoCompat createNodeInfo(int pos) {
        return null;
    }

    /**
     * Skips exactly n bytes unless the stream ends first, returning how many were skipped.
     * InputStream.skip may return 0 without being at the end, so a single read decides: -1 stops
     * the loop, any byte counts as one skipped. Example: n = 10, skip gives 4, then 0, then the
     * read succeeds, then skip gives 5; the result is 10. A negative n skips nothing and returns
     * 0.
     */
    @Override
    public long skip(long n) throws IOException {
        InputStream stream = (InputStream) this.target;
        if (n < 0) {
            return 0L;
        }
        long remaining = n;
        while (remaining > 0) {
            long skipped = stream.skip(remaining);
            if (skipped <= 0L) {
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1L;
            }
            remaining -= skipped;
        }
        return n - remaining;
    }

    /**
     * Fills buffer from index 0 until length bytes are read or the stream ends, and returns the
     * count read. Example: length 8 with 5 bytes left returns 5; the next call hits end of stream
     * at once and throws EndOfInputException. A zero length returns 0 without touching the stream.
     */
    @Override
    public int readBytes(int length, byte[] buffer) throws IOException {
        int offset = 0;
        int count = 0;
        for (; offset < length; offset += count) {
            count = ((InputStream) this.target).read(buffer, offset, length - offset);
            if (count == -1) {
                break;
            }
        }
        if (offset == 0 && count == -1) {
            throw new EndOfInputException();
        }
        return offset;
    }

    /**
     * Closes the UsbDeviceConnection in target; controlRead uses this same connection.
     */
    public void closeConnection() {
        ((UsbDeviceConnection) this.target).close();
    }

    // Big-endian 16-bit value built from two single bytes.
    @Override
    public int readInt() throws IOException {
        // The first byte read is the high byte: 0x12 then 0x34 give 0x1234. End of input on either
        // byte throws EndOfInputException.
        return readShort() << 8 | readShort();
    }

    @Override
    public short readShort() throws IOException {
        // InputStream.read yields 0 to 255, or -1 at the end; -1 becomes EndOfInputException so
        // callers never mistake it for data, and the cast keeps the 0 to 255 range.
        int value = ((InputStream) this.target).read();
        if (value == -1) {
            throw new EndOfInputException();
        }
        return (short) value;
    }

    // Vendor-specific device-to-host control request with a one second timeout.
    public int controlRead(int request, byte[] buffer, int index, int length) {
        // The value field is always 0; the result is controlTransfer's own, the number of bytes
        // transferred or a negative number on failure.
        return ((UsbDeviceConnection) this.target).controlTransfer(192, request, 0, index, buffer, length, 1000);
    }

    /**
     * Code 0 completes the manager with its pending result and stops there; any other code goes to
     * the result holder's callback, and is dropped when no holder is set.
     */
    @Override
    public void onEvent(Event event) {
        EventManager manager = (EventManager) this.target;
        boolean firstURI = event.code == 0;
        if (firstURI) {
            manager.complete(null, manager.pendingResult);
            return;
        }
        CallbackHolder holder = manager.resultHolder;
        if (holder != null) {
            ((Consumer) holder.callback).accept(event);
        }
    }

    /** Records when the issue began (0 clears it); see ConnectionIssueRecords. */
    public void setConnectionIssueTime(NativeAaFailure2 issueType, long timestamp) {
        new ConnectionIssueRecords((AppSettings) this.target).setConnectionIssueTime(issueType, timestamp);
    }

    /** When the issue began, or 0; see ConnectionIssueRecords. */
    public long getConnectionIssueTime(NativeAaFailure2 issueType) {
        return new ConnectionIssueRecords((AppSettings) this.target).getConnectionIssueTime(issueType);
    }

    /**
     * Both getters read a drawable field directly: this one cornerRadius, getCardPadding
     * maxShadowSize.
     */
    @Override
    public float getMaxElevation(ActionParams params) {
        return ((RoundRectMath) params.background).cornerRadius;
    }

    @Override
    public float getCardPadding(ActionParams params) {
        return ((RoundRectMath) params.background).maxShadowSize;
    }

    /**
     * Cancels the delayed opener that onCloseMenu posted with this menu as its token.
     */
    @Override
    public void onMenuItemSelected(MenuBuilder2 menu, MenuItem item) {
        ((SubMenuPopup) this.target).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Hands the item to the menu view's click handler; false when none is set or it does not
     * handle the item.
     */
    @Override
    public boolean onMenuItemSelected2(MenuBuilder2 menu, MenuItem item) {
        // The toolbar's click handler tries the toolbar's menu host first, then its own
        // OnMenuItemClickListener (for an action bar, the window callback).
        ActionMenuView.OnMenuItemClickListener menuCallback = ((MenuPresenterHost) this.target).itemClickHandler;
        if (menuCallback != null && menuCallback.onMenuItemClick(item)) {
            return true;
        }
        return false;
    }

    /**
     * Raises the card minimums to fit the shadow, then copies the drawable's padding into the
     * card's shadow padding. The width floor is getShadowOffset rounded up, the height floor
     * getElevation2 rounded up; with maxShadowSize 4, cornerRadius 8 and insetShadow 1 they are 32
     * and 38. Minimums are only raised, never lowered.
     */
    @Override
    public void updatePadding(ActionParams params) {
        Rect padding = new Rect();
        ((RoundRectMath) params.background).getPadding(padding);
        int shadowHoriz = (int) Math.ceil(getShadowOffset(params));
        int shadowVert = (int) Math.ceil(getElevation2(params));
        CardContainer card = (CardContainer) params.card;
        if (shadowHoriz > card.minWidth) {
            CardContainer.applyMinWidth(card, shadowHoriz);
        }
        if (shadowVert > card.minHeight) {
            CardContainer.applyMinHeight(card, shadowVert);
        }
        params.setShadowPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * For a submenu, closes the whole menu tree from its root before notifying the host's
     * callback, which is skipped when null.
     */
    @Override
    public void setFlagFor(MenuBuilder2 menu, boolean keep) {
        SubMenuImpl compatView;
        if (menu instanceof SubMenuImpl) {
            compatView = (SubMenuImpl) menu;
            compatView.parentMenu.getRootMenu().close(false);
        }
        MenuOpenCallback callback = ((MenuPresenterHost) this.target).callback;
        if (callback != null) {
            callback.setFlagFor(menu, keep);
        }
    }

    /**
     * A null color becomes a list holding only 0. The paint takes the color for the drawable's
     * current state, falling back to the list's default color.
     */
    @Override
    public void setBackgroundColor(ActionParams params, ColorStateList color) {
        RoundRectMath drawable = (RoundRectMath) params.background;
        if (color == null) {
            drawable.getClass();
            color = ColorStateList.valueOf(0);
        }
        drawable.backgroundColor = color;
        drawable.paint.setColor(color.getColorForState(drawable.getState(), drawable.backgroundColor.getDefaultColor()));
        drawable.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(ActionParams params) {
        return ((RoundRectMath) params.background).backgroundColor;
    }

    /**
     * Replaces shadowSize and keeps maxShadowSize as it is.
     */
    @Override
    public void setElevation2(ActionParams params, float radius) {
        RoundRectMath drawable = (RoundRectMath) params.background;
        drawable.setShadowSize(radius, drawable.maxShadowSize);
    }

    /**
     * Same shape as getShadowOffset but with maxShadowSize scaled by 1.5 in both terms. Example:
     * maxShadowSize 4, cornerRadius 8, insetShadow 1 gives 3 and 9, then max(4, 12) * 2 = 24, then
     * (1 + 6) * 2 + 24 = 38.
     */
    @Override
    public float getElevation2(ActionParams params) {
        RoundRectMath drawable = (RoundRectMath) params.background;
        float halfExpandedBottom = 1.5F * drawable.maxShadowSize / 2.0F;
        float expandedBottom = drawable.cornerRadius + drawable.insetShadow;
        float dimenSum = Math.max(drawable.maxShadowSize, expandedBottom + halfExpandedBottom) * 2.0F;
        float topInset = drawable.insetShadow + drawable.maxShadowSize * 1.5F;
        return topInset * 2.0F + dimenSum;
    }

    /**
     * Negative values go to ErrorMessages.illegalArgument and never change the drawable. Otherwise
     * the value is rounded to the nearest whole number (3.4 to 3, 3.5 to 4) and stored as
     * cornerRadius; the drawable is marked dirty and redrawn only when that changes, but padding
     * is recomputed every time.
     */
    @Override
    public void setMaxElevation(ActionParams params, float radius) {
        RoundRectMath drawable = (RoundRectMath) params.background;
        if (radius < 0.0F) {
            drawable.getClass();
            Errors.illegalArgument("Invalid radius " + radius + ". Must be >= 0");
            return;
        }
        float maxElevation = (int) (radius + 0.5F);
        if (drawable.cornerRadius != maxElevation) {
            drawable.cornerRadius = maxElevation;
            drawable.dirty = true;
            drawable.invalidateSelf();
        }
        updatePadding(params);
    }

    /**
     * Width floor used by updatePadding. Example: maxShadowSize 4, cornerRadius 8, insetShadow 1
     * gives 2 and 9, then max(4, 11) * 2 = 22, then (1 + 4) * 2 + 22 = 32.
     */
    @Override
    public float getShadowOffset(ActionParams params) {
        RoundRectMath drawable = (RoundRectMath) params.background;
        float halfBottom = drawable.maxShadowSize / 2.0F;
        float expandedBottom = drawable.cornerRadius + drawable.insetShadow;
        float dimenSum = Math.max(drawable.maxShadowSize, expandedBottom + halfBottom) * 2.0F;
        float topInset = drawable.insetShadow + drawable.maxShadowSize;
        return topInset * 2.0F + dimenSum;
    }

    /**
     * Returns shadowSize, the field setElevation2 writes.
     */
    @Override
    public float getRadius(ActionParams params) {
        return ((RoundRectMath) params.background).shadowSize;
    }

    /**
     * Writes radius into maxShadowSize while keeping shadowSize, then recomputes padding because
     * both size floors depend on maxShadowSize.
     */
    @Override
    public void setRadius(ActionParams params, float radius) {
        RoundRectMath drawable = (RoundRectMath) params.background;
        drawable.setShadowSize(drawable.shadowSize, radius);
        updatePadding(params);
    }

    /**
     * Copies the card's current corner-overlap flag into the drawable, redraws it and recomputes
     * padding.
     */
    @Override
    public void releaseCard2(ActionParams params) {
        RoundRectMath drawable = (RoundRectMath) params.background;
        CardContainer card = (CardContainer) params.card;
        drawable.preventCornerOverlap = card.getPreventCornerOverlap();
        drawable.invalidateSelf();
        updatePadding(params);
    }

    @Override
    public void clearShadow(ActionParams params) {
    }

    @Override
    public void reset2() {
        // The installed helper's drawRoundedRect casts this instance's target to RectF, so reset2
        // must be called on an instance whose target is a RectF, such as one built with kind 18.
        RoundRectMath.roundRectHelper = new WiredCarPlayChannel(this, 17);
    }

    /**
     * Looks up the entry's slot in the index matching its runtime type, loading that index first.
     * A missing entry is reported through Failures.fail or ErrorMessages.failFor and yields 0; an
     * entry of none of the three types yields -1; otherwise the slot's index is returned.
     */
    public int getCountFor(CatalogEntry book) {
        TaggedHolder loaders = (TaggedHolder) this.target;
        EntrySlot bookResult;
        if (book instanceof IndexedEntry) {
            SortedIndex source = loaders.indexed;
            source.ensureLoaded();
            bookResult = (EntrySlot) ((TreeMap) source.map).get((IndexedEntry) book);
            if (bookResult == null) {
                Errors.fail("not found");
                return 0;
            }
        } else if (book instanceof KeyedEntry) {
            SortedIndex source = loaders.keyed;
            source.ensureLoaded();
            // Keyed entries are looked up by their key field rather than by the entry itself.
            EntryKey result = ((KeyedEntry) book).key;
            bookResult = (EntrySlot) ((TreeMap) source.map).get(result);
            if (bookResult == null) {
                Errors.fail("not found: " + book);
                return 0;
            }
        } else if (book instanceof HashedEntry) {
            HashIndex source = loaders.hashed;
            source.ensureLoaded();
            bookResult = (EntrySlot) source.entries.get((HashedEntry) book);
            if (bookResult == null) {
                Errors.fail("not found");
                return 0;
            }
        } else {
            // Only a null check on the holder; unknown entry types fall through to the -1 result.
            loaders.getClass();
            bookResult = null;
        }
        if (bookResult == null) {
            return -1;
        }
        return bookResult.getIndex();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish(int exitCode) {
    }

    /**
     * Hands out target itself, not a copy.
     */
    @Override
    public Object snapshot() {
        return this.target;
    }

    public WiredCarPlayChannel(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kinds not listed in the switch, including 0 used by getInstance, leave target null.
     */
    public WiredCarPlayChannel(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = null;
                break;
            case 4:
                // Chooses the node provider adapter by API level: 26 and up, or the API 19 one
                // below.
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 26) {
                    this.target = new NodeProviderAdapterApi26(this);
                } else if (sdk >= 19) {
                    this.target = new NodeProviderAdapterApi19(this);
                } else {
                    this.target = new NodeProviderAdapterApi19(this);
                }
                break;
            case 18:
                // Kind 18 keeps a reusable RectF that drawRoundedRect, reached through the helper
                // installed by reset2, uses as arc bounds.
                this.target = new RectF();
                break;
            case 28:
                // Kind 28 holds the CompatUtils that create wraps in a loader.
                this.target = new CompatUtils(0);
                break;
        }
    }

    /**
     * Kind 14 only configures the given behavior and keeps no reference to it, so target stays
     * null. The clamps to 0..1 leave 0.1 and 0.6 unchanged; f gets 0.1, g gets 0.6 and e is reset
     * to 0.
     */
    public WiredCarPlayChannel(Behavior wiredCarPlayChannel2) {
        this.kind = 14;

        float clamped = Math.min(Math.max(0.0f, 0.1F), 1.0f);
        wiredCarPlayChannel2.setStartAlphaSwipeDistance(clamped);
        float hideThreshold = Math.min(Math.max(0.0f, 0.6F), 1.0f);
        wiredCarPlayChannel2.setEndAlphaSwipeDistance(hideThreshold);
        wiredCarPlayChannel2.setSwipeDirection(0);
    }

    /**
     * Draws four filled quarter circles of radius + 0.5, each placed by translating to the next
     * corner and rotating 90 degrees, then fills the top and bottom bands between them and the
     * full-width middle band. Example: a 100 by 50 rect with radius 10 gives circle radius 10.5
     * and steps of 79 and 29, so every arc centre lands 10.5 inside its corner. The bands overlap
     * the arcs by one pixel on each side so no gap shows.
     */
    @Override
    public void drawRoundedRect(Canvas canvas, RectF rect, float radius, Paint paint) {
        RectF circleBounds = (RectF) ((WiredCarPlayChannel) this.target).target;
        float diameter = radius * 2.0F;
        float innerWidth = rect.width() - diameter - 1.0F;
        float innerHeight = rect.height() - diameter - 1.0F;
        if (radius >= 1.0F) {
            float circleRadius = radius + 0.5F;
            circleBounds.set(-circleRadius, -circleRadius, circleRadius, circleRadius);
            // Rotations accumulate, so the canvas is restored to this checkpoint before the
            // straight bands are drawn.
            int checkpoint = canvas.save();
            canvas.translate(rect.left + circleRadius, rect.top + circleRadius);
            canvas.drawArc(circleBounds, 180.0F, 90.0F, true, paint);
            canvas.translate(innerWidth, 0.0F);
            canvas.rotate(90.0F);
            canvas.drawArc(circleBounds, 180.0F, 90.0F, true, paint);
            canvas.translate(innerHeight, 0.0F);
            canvas.rotate(90.0F);
            canvas.drawArc(circleBounds, 180.0F, 90.0F, true, paint);
            canvas.translate(innerWidth, 0.0F);
            canvas.rotate(90.0F);
            canvas.drawArc(circleBounds, 180.0F, 90.0F, true, paint);
            canvas.restoreToCount(checkpoint);
            float topRectLeft = rect.left + circleRadius - 1.0F;
            float topRectRight = rect.right - circleRadius + 1.0F;
            canvas.drawRect(topRectLeft, rect.top, topRectRight, rect.top + circleRadius, paint);
            float bottomRectLeft = rect.left + circleRadius - 1.0F;
            float bottomRectRight = rect.right - circleRadius + 1.0F;
            canvas.drawRect(bottomRectLeft, rect.bottom - circleRadius, bottomRectRight, rect.bottom, paint);
        }
        // Always drawn, so with a radius below 1 the corners are skipped and this single rectangle
        // fills the whole area.
        canvas.drawRect(rect.left, rect.top + radius, rect.right, rect.bottom - radius, paint);
    }

    /**
     * Neither branch consumes anything: the same insets are returned. For kind 10 the AppBarLayout
     * keeps the insets only when it fits system windows and stores null otherwise; both branches
     * update the view and request layout only when the stored insets differ from the new ones.
     */
    @Override
    public WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 10: {
                AppBarLayout appBar = (AppBarLayout) this.target;
                WindowInsetsCompat applied = appBar.getFitsSystemWindows() ? insets : null;
                if (!Intrinsics.areEqual(this.lastInsets, applied)) {
                    this.lastInsets = applied;
                    appBar.setWillNotDraw(!(appBar.getStatusBarForeground() != null && applied != null && applied.getSystemWindowInsetTop() > 0));
                    appBar.requestLayout();
                }
                return insets;
            }
            default: {
                WindowInsetsCompat impl = insets;
                CoordinatorLayout layout = (CoordinatorLayout) this.target;
                if (!Intrinsics.areEqual(this.lastInsets, insets)) {
                    this.lastInsets = insets;
                    boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
                    this.drawTopInset = hasTopInset;
                    // Drawing is needed only for a top inset or a background; otherwise
                    // setWillNotDraw(true) lets the view skip onDraw.
                    layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
                    if (!impl.isConsumed()) {
                        int childCount = layout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = layout.getChildAt(i);
                            if (child.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null) {
                                impl = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior().onApplyWindowInsets(layout, child, impl);
                                if (impl.isConsumed()) {
                                    break;
                                }
                            }
                        }
                    }
                    layout.requestLayout();
                }
                return insets;
            }
        }
    }

    /**
     * Builds the drawable from the given color and sizes, copies the card's overlap flag, then
     * stores it in params.background before setBackgroundDrawable and updatePadding; updatePadding
     * reads params.background, so that assignment must come first.
     */
    @Override
    public void initialize(ActionParams params, Context context, ColorStateList backgroundColor,
                           float maxElevation, float cardRadius, float cardPadding) {
        RoundRectMath drawable = new RoundRectMath(context.getResources(), backgroundColor, maxElevation,
            cardRadius, cardPadding);
        CardContainer card = (CardContainer) params.card;
        drawable.preventCornerOverlap = card.getPreventCornerOverlap();
        drawable.invalidateSelf();
        params.background = drawable;
        card.setBackgroundDrawable(drawable);
        updatePadding(params);
    }
}
