/*
 * Receives key events over Binder and forwards them to the projection session or the key
 * dispatcher. onTransact handles only code 1, and only events of type 133, using the first int of
 * the key array. Key 576 toggles the assistant; any other key goes through KeyLogUtils.sendKey,
 * with a keycode chosen from the user's key actions or ModeTable. The interface transaction
 * answers with the descriptor that the constructor registers.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import com.evtavan.openheadunit.aap.protocol.proto.Input;

import java.util.ArrayList;

public final class CarKeyCallback extends Binder implements IInterface {
    public final DeferredTask service;

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString("com.syu.ipc.IModuleCallback");
            return true;
        }
        // The reads must follow the sender's write order: descriptor, event type, int array, float
        // array, string array. The last two are read only to consume them.
        data.enforceInterface("com.syu.ipc.IModuleCallback");
        int eventType = data.readInt();
        int[] keys = data.createIntArray();
        data.createFloatArray();
        data.createStringArray();
        // Other event types and a null or empty key array are ignored but still reported as
        // handled.
        if (eventType == 133 && keys != null && keys.length != 0) {
            int key = keys[0];
            Log4.i("CarKeyReceiver: Clicked key " + key);
            if (key == 576) {
                Context context = this.service.context;
                ProjectionSession session = ServiceContainer.from(context).session;
                // Key 576 does nothing unless the session is Connected and has a channel.
                if (Intrinsics.areEqual(session.connectionState.getValue(), Connected.INSTANCE)) {
                    ProjectionChannel channel = session.channel;
                    if (channel != null) {
                        // 84 is KEYCODE_SEARCH, 4 is KEYCODE_BACK
                        if (!channel.assistantActive) {
                            session.sendKeyEvent(84, true, null, "assistant");
                            session.sendKeyEvent(84, false, null, "assistant");
                            return true;
                        }
                        session.sendKeyEvent(4, true, null, "assistant");
                        session.sendKeyEvent(4, false, null, "assistant");
                        Integer zero = 0;
                        // The channel is read again from the session before the pointer event, and
                        // nothing more is sent if it is null by then.
                        ProjectionChannel currentChannel = session.channel;
                        if (currentChannel != null) {
                            long now = SystemClock.elapsedRealtime();
                            Input.TouchEvent.PointerAction action = Input.TouchEvent.PointerAction.TOUCH_ACTION_DOWN;
                            ArrayList pointers = ListFactory.arrayListOf(new kotlin.Triple[]{new kotlin.Triple(zero, zero, zero)});
                            currentChannel.sendPointerEvent(new PointerEventRecord(now, action, 0, pointers));
                            return true;
                        }
                    }
                }
            } else {
                AppSettings settings = ServiceContainer.from(this.service.context).settings;
                DynavinOwner sender = this.service.keySender;
                Context context = this.service.context;
                GestureAction action = (GestureAction) settings.getKeyMappings().get(key);
                int keycode;
                Integer mapped;
                // Keys without a custom action use the mapped keycode when there is one.
                if ((action == null || action.equals(SpecialAction.DISABLED)) && (mapped = (Integer) ModeTable.valueMap.get(key)) != null) {
                    keycode = mapped;
                } else {
                    keycode = key;
                }
                // Both the original key and the chosen keycode are passed on.
                KeyLogUtils.sendKey(sender, context, key, keycode, null, null, 24);
            }
        }

        return true;
    }

    public CarKeyCallback(DeferredTask service) {
        super();
        this.service = service;
        // Registers this object under the descriptor, so in-process callers that query the
        // interface get this instance.
        this.attachInterface(this, "com.syu.ipc.IModuleCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
