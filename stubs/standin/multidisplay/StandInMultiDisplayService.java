/*
 * Stand-in for the car's multi-display service (com.wm.multidisplay's MultiDisplayService), the
 * far end of the binder that the app binds for its cluster map page, under the interface
 * com.wm.msdcomsdk.ICSAidlInterface, for runs and tests on this machine. Transaction 1 registers a
 * page (its id and observer binder), 2 dismisses it, 4 asks about a registered page with a get_info
 * message (a request code and an InfoType: major_tab_type, the page the cluster shows, or
 * theme_changed). It keeps the registered pages, records every dismissal and question, and takes a
 * question only for a page that is registered. answer then tells each taken question's observer
 * (transaction 3 of com.wm.msdcomsdk.ICSCallbackAidlInterface, a from_server message) what the
 * cluster shows for that InfoType, as the system service (uid 1000) calls back.
 */
package standin.multidisplay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInMultiDisplayService extends Binder {
    public static final String DESCRIPTOR = "com.wm.msdcomsdk.ICSAidlInterface";

    /** A get_info question about a page. */
    public static final class Request {
        public final String pageId;
        public final int requestCode;
        public final String infoType;

        Request(String pageId, int requestCode, String infoType) {
            this.pageId = pageId;
            this.requestCode = requestCode;
            this.infoType = infoType;
        }
    }

    /** Registered pages: page id to its observer. */
    public final Map<String, IBinder> observers = new ConcurrentHashMap<>();
    public final List<String> dismissed = new CopyOnWriteArrayList<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** What the cluster shows: InfoType to its value (major_tab_type 2 is the map page). */
    public final Map<String, Integer> shown = new ConcurrentHashMap<>();
    private final List<Request> taken = new ArrayList<>();

    public StandInMultiDisplayService() {
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                String pageId = data.readString();
                this.observers.put(pageId, data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                String pageId = data.readString();
                this.observers.remove(pageId);
                this.dismissed.add(pageId);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                data.readString();
                data.readInt();
                int requestCode = data.readInt();
                String pageId = data.readString();
                data.readString();
                data.readString();
                String action = data.readString();
                data.readString();
                data.readLong();
                data.readInt();
                Bundle bundle = data.readInt() == 1 ? data.readBundle(getClass().getClassLoader()) : null;
                String infoType = bundle != null ? bundle.getString("InfoType") : null;
                Request request = new Request(pageId, requestCode, infoType);
                this.requests.add(request);
                boolean take = "get_info".equals(action) && infoType != null && this.observers.containsKey(pageId);
                if (take) {
                    synchronized (this.taken) {
                        this.taken.add(request);
                    }
                }
                reply.writeNoException();
                reply.writeInt(take ? 1 : 0);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /** Answers each taken question to its page's observer with what the cluster shows now. */
    public void answer() throws RemoteException {
        List<Request> due;
        synchronized (this.taken) {
            due = new ArrayList<>(this.taken);
            this.taken.clear();
        }
        for (Request request : due) {
            IBinder observer = this.observers.get(request.pageId);
            if (observer == null) {
                continue;
            }
            Parcel message = Parcel.obtain();
            Bundle info = new Bundle();
            info.putString("InfoType", request.infoType);
            Integer value = this.shown.get(request.infoType);
            if (value != null) {
                info.putInt("data", value);
            }
            message.writeInterfaceToken("com.wm.msdcomsdk.ICSCallbackAidlInterface");
            message.writeInt(1);
            message.writeInt(request.requestCode);
            message.writeString(request.pageId);
            message.writeString("");
            message.writeString("");
            message.writeString("from_server");
            message.writeString("");
            message.writeLong(System.currentTimeMillis());
            message.writeInt(0);
            message.writeInt(1);
            message.writeBundle(info);
            ShadowBinder.setCallingUid(1000);
            try {
                observer.transact(3, message, null, IBinder.FLAG_ONEWAY);
            } finally {
                ShadowBinder.reset();
                message.recycle();
            }
        }
    }
}
