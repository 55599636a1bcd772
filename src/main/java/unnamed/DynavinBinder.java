/*
 * Binder callback that answers only transaction code 1, in one of two listener protocols chosen by
 * kind. Kind 0 reads a frame, looks up a label from its fifth byte and posts it to the
 * DynavinKeyReceiver owner's main handler. Any other kind reads a scan code and an optional
 * KeyEvent and posts a DispatchTask to the QfKeyReceiver owner, so the owner's type must match the
 * kind.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

public final class DynavinBinder extends Binder {
    public final int kind;
    public final DynavinOwner owner;

    public DynavinBinder(DynavinOwner owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        int i = this.kind;
        boolean result = true;
        Object obj = null;
        // Throws NullPointerException on a null request parcel before either branch reads it.
        parcel.getClass();
        if (i != 0) {
            if (code != 1) {
                return super.onTransact(code, parcel, parcel2, flags);
            }
            try {
                parcel.enforceInterface("android.qf.util.IUtilEventListener");
                int scan = parcel.readInt();
                int readInt2 = parcel.readInt();
                // The second int signals whether a KeyEvent parcelable follows.
                boolean z = readInt2 != 0;
                KeyEvent keyEvent = null;
                if (z) {
                    QfKeyReceiver receiver = (QfKeyReceiver) owner;
                    try {
                        // The int ahead of the parcelable is read and discarded so the parcelable
                        // is read from the right position.
                        parcel.readInt();
                        keyEvent = (KeyEvent) parcel.readParcelable(KeyEvent.class.getClassLoader());
                    } catch (Exception e) {
                        String str = "CarQfReceiver: Unreadable key event, dropping such calls: " + e.getMessage();
                        receiver.logOnce("event", str);
                    }
                }
                // A KeyEvent that was announced but could not be parsed drops the call after a
                // one-time log; a call with no KeyEvent still dispatches with null.
                if (z && keyEvent == null) {
                    ((QfKeyReceiver) owner).logOnce("event", "CarQfReceiver: Unreadable key event, dropping such calls");
                } else if (((QfKeyReceiver) owner).keysActive) {
                    // Only key codes in the handled range are dispatched
                    if (290 <= scan && scan < 369) {
                        QfKeyReceiver receiver2 = (QfKeyReceiver) owner;
                        receiver2.mainHandler.post(new DispatchTask(receiver2, scan, keyEvent, 2));
                    }
                }
            } catch (Exception e2) {
                ((QfKeyReceiver) owner).logOnce("read", "CarQfReceiver: Unreadable key call: " + e2.getMessage());
            }
            // Flag bit 1 is FLAG_ONEWAY, so a reply is written only for two-way calls that
            // supplied a reply parcel.
            if ((flags & 1) == 0 && parcel2 != null) {
                parcel2.writeNoException();
            }
        } else {
            if (code != 1) {
                return super.onTransact(code, parcel, parcel2, flags);
            }
            try {
                parcel.enforceInterface("android.dynavin.mcu.IMcuListener");
                if (parcel.readInt() != 0) {
                    int readInt = parcel.readInt();
                    // Keeps the low 29 bits, e.g. 0xE0000005 becomes 5, before the frame id is
                    // matched.
                    int i2 = readInt & 0x1fffffff;
                    parcel.readInt();
                    byte[] createByteArray = parcel.createByteArray();
                    if (i2 == 66816) {
                        // At least five bytes are needed; byte 4 is read unsigned, so -1 becomes
                        // key 255, and a missing label leaves obj null so nothing is posted.
                        if (createByteArray != null && createByteArray.length > 4) {
                            obj = (Integer) SteeringKeyMaps.keyAliases.get(createByteArray[4] & 255);
                        }
                    }
                    if (obj != null) {
                        DynavinKeyReceiver receiver3 = (DynavinKeyReceiver) owner;
                        int label = (Integer) obj;
                        receiver3.mainHandler.post(() -> receiver3.sendKeyEvent(label, "mcu"));
                    }
                }
                if ((flags & 1) == 0 && parcel2 != null) {
                    parcel2.writeNoException();
                }
            } catch (Exception e3) {
                // A read failure here is logged, no reply is written, and the method still returns
                // true.
                KeyLogUtils.logWarningException(e3, new StringBuilder("CarDynavinReceiver: Unreadable MCU frame: "));
            }
        }
        return result;
    }
}
