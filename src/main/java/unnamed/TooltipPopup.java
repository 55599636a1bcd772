/*
 * One class whose untyped fields serve four unrelated roles, chosen by constructor. The roles are
 * a tooltip window setup, an X25519 pair-verify handshake, a lock-guarded limiter for recent
 * groups, and a set of HashMap caches cleared on demand. Each method casts the fields to the types
 * its own constructor stored, so calling a method meant for another role throws
 * ClassCastException. In the limiter role, mContext is the lock, and every shared field is read
 * and written only inside it. In the handshake role, handleVerifyStart must succeed before
 * handleVerifyFinish, because it leaves the keys and secrets that the second step needs in the
 * fields.
 */
package unnamed;


import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welt.openheadunit.R;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TooltipPopup {
    public final Object mContext;
    public Object mContentView;
    public Object mMessageView;
    public Object mLayoutParams;
    public Object mTmpDisplayFrame;
    public Object mTmpAnchorPos;
    public Object mTmpAppPos;

    public TooltipPopup(DataSource first, DataSource second, DataSource third, DataSource fourth, EventHandler firstHandler, EventHandler secondHandler) {
        // Wraps TaskRunnable(this, 6) in a debouncer with argument 150, alongside four data
        // sources and two handlers.
        this.mTmpAppPos = Debouncer.create(150, new TaskRunnable(this, 6));
        this.mContext = first;
        this.mContentView = second;
        this.mMessageView = third;
        this.mLayoutParams = fourth;
        this.mTmpDisplayFrame = firstHandler;
        this.mTmpAnchorPos = secondHandler;
    }

    /**
     * Handshake role: mContext is our identity, with its identifier and signing key, and
     * mContentView is the store of known peer keys.
     */
    public TooltipPopup(DeviceIdentity deviceIdentity, DeviceIdentity deviceIdentity2) {
        Objects.requireNonNull(deviceIdentity);
        this.mContext = deviceIdentity;
        Objects.requireNonNull(deviceIdentity2);
        this.mContentView = deviceIdentity2;
    }

    public TooltipPopup(int i) {
        // Case 4 sets up the cache role, with a dirty flag and five maps, leaving mContentView
        // null until the first refresh. Every other value sets up the limiter role, with a plain
        // lock object and an ArrayList of recent entries.
        switch (i) {
            case 4:
                this.mContext = new AtomicBoolean();
                this.mContentView = null;
                this.mMessageView = new HashMap(16, 1.0f);
                this.mLayoutParams = new HashMap(16, 1.0f);
                this.mTmpDisplayFrame = new HashMap(16, 1.0f);
                this.mTmpAnchorPos = new HashMap(16, 1.0f);
                this.mTmpAppPos = null;
                break;
            default:
                this.mContext = new Object();
                this.mContentView = new ArrayList();
                break;
        }
    }

    public TooltipPopup(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this.mLayoutParams = layoutParams;
        this.mTmpDisplayFrame = new Rect();
        this.mTmpAnchorPos = new int[2];
        this.mTmpAppPos = new int[2];
        this.mContext = context;
        // Inflates the tooltip layout; mMessageView holds its message TextView.
        View view = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
        this.mContentView = view;
        TextView textView = (TextView) view.findViewById(R.id.message);
        this.mMessageView = textView;
        layoutParams.setTitle(TooltipPopup.class.getSimpleName());
        layoutParams.packageName = context.getPackageName();
        // 1002 is TYPE_APPLICATION_SUB_PANEL, -2 is WRAP_CONTENT, -3 is PixelFormat.TRANSLUCENT,
        // and flags 24 combine NOT_FOCUSABLE (8) with NOT_TOUCHABLE (16).
        layoutParams.type = 1002;
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.format = -3;
        layoutParams.windowAnimations = R.style.Animation_AppCompat_Tooltip;
        layoutParams.flags = 24;
    }

    public final void clearTimestamp() {
        synchronized (this.mContext) {
            this.mTmpAnchorPos = null;
        }
    }

    public final void clearPeer(Object obj) {
        synchronized (this.mContext) {
            if (this.mLayoutParams == obj) {
                this.mLayoutParams = null;
            }
        }
    }

    /**
     * Takes the active group under the lock, then closes it outside the lock and records CLOSE as
     * its wake reason. Next it counts entries recent at time j: with two recent entries it returns
     * Success(last reason, 3), and with three or more it returns Rejected.
     */
    public final HeadUnitUtils3 tryStart(long j, GroupCloser closer) {
        P2pGroup p2pGroup;
        synchronized (this.mContext) {
            p2pGroup = (P2pGroup) this.mMessageView;
        }
        if (p2pGroup != null) {
            closer.close(p2pGroup);
            onGroupClosed(p2pGroup, WakeReason.CLOSE);
        }
        synchronized (this.mContext) {
            List recent = ListUtils.toList((ArrayList) this.mContentView);
            WakeReason wakeReason = (WakeReason) this.mTmpDisplayFrame;
            // At most three recent entries are allowed
            if (LocalHotspotHelper.filterRecent(recent, j).size() < 3) {
                return new Success(wakeReason, LocalHotspotHelper.filterRecent(recent, j).size() + 1);
            }
            return Rejected.INSTANCE;
        }
    }

    public final void onGroupClosed(P2pGroup p2pGroup, WakeReason wakeReason) {
        synchronized (this.mContext) {
            // Compares by identity, so a close reported for an older group cannot clear a newer
            // one.
            if (((P2pGroup) this.mMessageView) == p2pGroup) {
                this.mMessageView = null;
                this.mTmpDisplayFrame = wakeReason;
            }
        }
    }

    public final KeyMaterial getSessionKeys() {
        KeyMaterial keys;
        synchronized (this.mContext) {
            keys = (KeyMaterial) this.mTmpAppPos;
        }
        return keys;
    }

    public final Long getLastRemovalTime() {
        Long l;
        synchronized (this.mContext) {
            l = (Long) this.mTmpAnchorPos;
        }
        return l;
    }

    public final boolean hasPeer() {
        boolean z;
        synchronized (this.mContext) {
            z = this.mLayoutParams != null;
        }
        return z;
    }

    // Answers the peer's verify request with our public key and an encrypted, signed identity
    public final byte[] handleVerifyStart(LinkedHashMap packets) throws IOException {
        // Clears earlier control keys first, so a failed handshake never leaves stale keys for
        // getSessionKeys. Tag 3 must hold a 32-byte peer public key; otherwise the method returns
        // null.
        DeviceIdentity identity = (DeviceIdentity) this.mContext;
        this.mTmpAppPos = null;
        this.mTmpDisplayFrame = null;
        this.mTmpAnchorPos = null;
        byte[] bytes = (byte[]) packets.get(3);
        if (bytes != null && bytes.length == 32) {
            // A fresh key pair for each handshake gives a new shared secret and session key every
            // time.
            KeyMaterial key = Crypto.generateKeyPair();
            byte[] ourPublic = key.second;
            byte[] sharedSecret = Crypto.x25519(key.first, bytes);
            Charset charset = CharsetConstants2.UTF_8;
            byte[] hkdfSalt = "Pair-Verify-Encrypt-Salt".getBytes(charset);
            byte[] hkdfInfo = "Pair-Verify-Encrypt-Info".getBytes(charset);
            byte[] sessionKey = Crypto.hkdfExpand(sharedSecret, hkdfSalt, hkdfInfo);
            // Stores both public keys, the shared secret and the session key; handleVerifyFinish
            // reads all four.
            this.mMessageView = ourPublic;
            this.mLayoutParams = bytes;
            this.mTmpAnchorPos = sharedSecret;
            this.mTmpDisplayFrame = sessionKey;
            byte[] idData = identity.identifier.getBytes(CharsetConstants2.UTF_8);
            // Signs our public key, then our identifier, then their public key; handleVerifyFinish
            // checks the mirror order from the peer.
            byte[] signature = Crypto.sign(identity.signingKey, ByteArrays.plus(ByteArrays.plus(ourPublic, idData), bytes));
            byte[] subTlv = TlvCodec.encode(ListFactory.listOf(new TlvRecord[]{new TlvRecord(1, idData), new TlvRecord(10, signature)}));
            byte[] state = {2};
            TlvRecord statePacket = new TlvRecord(6, state);
            TlvRecord publicKeyPacket = new TlvRecord(3, ourPublic);
            byte[] label = "PV-Msg02".getBytes(charset);
            byte[] nonce = new byte[12];
            // The nonce comes from the message label, so messages 02 and 03 use distinct nonces
            // under the same session key.
            ByteArrays.copyInto(label, 4, 0, nonce, Math.min(label.length, 8));
            byte[] encrypted = Crypto.encrypt(sessionKey, nonce, subTlv, new byte[0]);
            // The reply carries state 2 under tag 6, our public key under tag 3 and the encrypted
            // identity under tag 5.
            return TlvCodec.encode(ListFactory.listOf(new TlvRecord[]{statePacket, publicKeyPacket, new TlvRecord(5, encrypted)}));
        }
        return null;
    }

    // Checks the peer's signed identity and derives the control channel keys
    public final byte[] handleVerifyFinish(LinkedHashMap packets) throws IOException {
        byte[] encryptedData = (byte[]) packets.get(5);
        byte[] sessionKey = (byte[]) this.mTmpDisplayFrame;
        byte[] sharedSecret = (byte[]) this.mTmpAnchorPos;
        byte[] ourPublic = (byte[]) this.mMessageView;
        byte[] theirPublic = (byte[]) this.mLayoutParams;
        // Any missing piece, such as when handleVerifyStart never ran or returned null, gives null
        // with no state change.
        if (encryptedData != null && sessionKey != null && sharedSecret != null && ourPublic != null && theirPublic != null) {
            Charset charset = CharsetConstants2.UTF_8;
            byte[] label = "PV-Msg03".getBytes(charset);
            byte[] nonce = new byte[12];
            ByteArrays.copyInto(label, 4, 0, nonce, Math.min(label.length, 8));
            // A null result means decryption or authentication failed, and the handshake is
            // rejected.
            byte[] decodedMessage = Crypto.decrypt(sessionKey, nonce, encryptedData, new byte[0]);
            if (decodedMessage == null) {
                return null;
            }
            LinkedHashMap decodedTlv = TlvCodec.decode(decodedMessage);
            byte[] idData = (byte[]) decodedTlv.get(1);
            if (idData == null) {
                return null;
            }
            byte[] signature = (byte[]) decodedTlv.get(10);
            if (signature == null) {
                return null;
            }
            String remoteIdentifier = new String(idData, CharsetConstants2.UTF_8);
            DeviceIdentity peerStore = (DeviceIdentity) this.mContentView;
            byte[] remoteKey = null;
            // Copies the stored key while holding the store's lock, so the check uses a snapshot
            // that concurrent updates cannot change.
            synchronized (peerStore) {
                byte[] storedKey = (byte[]) ((LinkedHashMap) peerStore.peerKeys).get(remoteIdentifier);
                if (storedKey != null) {
                    remoteKey = Arrays.copyOf(storedKey, storedKey.length);
                }
            }
            // Only identifiers already in the peer store are accepted; an unknown peer is never
            // added here.
            if (remoteKey == null) {
                return null;
            }
            if (!Crypto.verify(remoteKey, ByteArrays.plus(ByteArrays.plus(theirPublic, idData), ourPublic), signature)) {
                return null;
            }
            byte[] writeSalt = "Control-Salt".getBytes(charset);
            byte[] writeInfo = "Control-Write-Encryption-Key".getBytes(charset);
            // Both keys come from the same shared secret and differ only in the info string; they
            // are kept as write then read in mTmpAppPos.
            byte[] writeKey = Crypto.hkdfExpand(sharedSecret, writeSalt, writeInfo);
            byte[] readSalt = "Control-Salt".getBytes(charset);
            byte[] readInfo = "Control-Read-Encryption-Key".getBytes(charset);
            byte[] readKey = Crypto.hkdfExpand(sharedSecret, readSalt, readInfo);
            this.mTmpAppPos = new KeyMaterial(writeKey, readKey);
            // State 4 under tag 6 confirms that verification succeeded.
            byte[] state = {4};
            return TlvCodec.encode(CarProtocolUtils.singletonListOf(new TlvRecord(6, state)));
        }
        return null;
    }

    public final ArrayList recentEntries(long j) {
        ArrayList result;
        synchronized (this.mContext) {
            // Filters a copy made under the lock, so callers get a list the lock no longer guards.
            result = LocalHotspotHelper.filterRecent(ListUtils.toList((ArrayList) this.mContentView), j);
        }
        return result;
    }

    public final void setSessionKeys(KeyMaterial keys) {
        synchronized (this.mContext) {
            // A null argument is ignored, so this method cannot clear the keys.
            if (keys != null) {
                this.mTmpAppPos = keys;
            }
        }
    }

    /**
     * Removes only the last occurrence of the entry. The peer is swapped for the replacement only
     * if it was the removed group. The time j is stored for getLastRemovalTime until
     * clearTimestamp runs.
     */
    public final void onRemoved(GroupRemoval removal, long j) {
        synchronized (this.mContext) {
            int lastIndex = ((ArrayList) this.mContentView).lastIndexOf(removal.entry);
            if (lastIndex >= 0) {
                ((ArrayList) this.mContentView).remove(lastIndex);
            }
            Object current = this.mLayoutParams;
            P2pGroup group = removal.group;
            Object replacement = removal.replacement;
            this.mLayoutParams = current == group ? replacement : current;
            if (((P2pGroup) this.mMessageView) == group) {
                this.mMessageView = null;
            }
            this.mTmpAnchorPos = Long.valueOf(j);
        }
    }

    /**
     * The first call creates the cache map, resets the flag, makes a new token object and
     * registers an observer on descendants too, then returns. Later calls clear all five maps and
     * make a new token only when the flag was set. getAndSet consumes the flag, so one
     * invalidation clears the caches once.
     */
    public final void refresh(ContentResolver contentResolver) {
        HashMap cache = (HashMap) this.mContentView;
        AtomicBoolean dirty = (AtomicBoolean) this.mContext;
        if (cache == null) {
            dirty.set(false);
            this.mContentView = new HashMap(16, 1.0f);
            this.mTmpAppPos = new Object();
            contentResolver.registerContentObserver(ObservedUris.CONTENT_URI, true, new CacheInvalidationObserver(this));
            return;
        }
        if (dirty.getAndSet(false)) {
            ((HashMap) this.mContentView).clear();
            ((HashMap) this.mMessageView).clear();
            ((HashMap) this.mLayoutParams).clear();
            ((HashMap) this.mTmpDisplayFrame).clear();
            ((HashMap) this.mTmpAnchorPos).clear();
            this.mTmpAppPos = new Object();
        }
    }
}
