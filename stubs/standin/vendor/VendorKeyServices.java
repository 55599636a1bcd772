/*
 * Stand-ins for the head units' vendor key services and their binders, for runs and tests on this
 * machine: QF's util_service (android.qf.util.IUtilEventManager), Dynavin's dynavin_mcu
 * (android.dynavin.mcu.IDynavinMcuService) and FYT's toolkit (com.syu.ipc.IRemoteToolkit with its
 * main module). Each keeps the listener the app registers and, on press, calls it the way the
 * unit does when a key is pressed. install puts the system-service ones where
 * ServiceManager.checkService finds them under Robolectric.
 */
package standin.vendor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;

public final class VendorKeyServices {

    /** A binder that is its own IInterface, under one descriptor, keeping the last listener. */
    public abstract static class Service extends Binder implements IInterface {
        public IBinder listener;

        Service(String descriptor) {
            attachInterface(this, descriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        void call(String token, int code, Parcel data) throws RemoteException {
            Parcel request = Parcel.obtain();
            try {
                request.writeInterfaceToken(token);
                request.appendFrom(data, 0, data.dataSize());
                listener.transact(code, request, null, IBinder.FLAG_ONEWAY);
            } finally {
                request.recycle();
                data.recycle();
            }
        }
    }

    /** QF util_service: transaction 2 registers an IUtilEventListener. */
    public static final class QfUtilService extends Service {
        public QfUtilService() {
            super("android.qf.util.IUtilEventManager");
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("android.qf.util.IUtilEventManager");
            listener = data.readStrongBinder();
            reply.writeNoException();
            return true;
        }

        /** A QF key (scan code 290..368), with its KeyEvent or, for a click, none. */
        public void press(int scan, KeyEvent event) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInt(scan);
            data.writeInt(event != null ? 1 : 0);
            if (event != null) {
                data.writeInt(1);
                data.writeParcelable(event, 0);
            }
            call("android.qf.util.IUtilEventListener", 1, data);
        }
    }

    /** Dynavin MCU service: transaction 1 registers an IMcuListener, 2 removes it. */
    public static final class DynavinMcuService extends Service {
        public DynavinMcuService() {
            super("android.dynavin.mcu.IDynavinMcuService");
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1 && code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("android.dynavin.mcu.IDynavinMcuService");
            IBinder binder = data.readStrongBinder();
            listener = code == 1 ? binder : null;
            reply.writeNoException();
            return true;
        }

        /** An MCU key frame (id 66816) whose fifth byte is the key label. */
        public void press(int label) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInt(1);
            data.writeInt(66816);
            data.writeInt(0);
            data.writeByteArray(new byte[]{0, 0, 0, 0, (byte) label});
            call("android.dynavin.mcu.IMcuListener", 1, data);
        }
    }

    /** FYT toolkit: transaction 1 hands out the main module, whose transaction 3 registers a callback. */
    public static final class FytToolkit extends Service {
        public final Service module = new Service("com.syu.ipc.IRemoteModule") {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 3) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface("com.syu.ipc.IRemoteModule");
                listener = data.readStrongBinder();
                reply.writeNoException();
                return true;
            }
        };

        public FytToolkit() {
            super("com.syu.ipc.IRemoteToolkit");
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.syu.ipc.IRemoteToolkit");
            data.readInt();
            reply.writeNoException();
            reply.writeStrongBinder(module);
            return true;
        }

        /** A key click event (133) for the given FYT key code. */
        public void press(int key) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInt(133);
            data.writeIntArray(new int[]{key});
            data.writeFloatArray(new float[0]);
            data.writeStringArray(new String[0]);
            module.call("com.syu.ipc.IModuleCallback", 1, data);
        }
    }

    /**
     * Makes util_service and dynavin_mcu reachable through ServiceManager.checkService. Robolectric
     * hands out a plain Binder for a registered service, so its cached binder is set to the
     * stand-in itself, which then receives the app's transactions.
     */
    public static void install(QfUtilService qf, DynavinMcuService dynavin) {
        if (qf != null) {
            register("util_service", qf);
        }
        if (dynavin != null) {
            register("dynavin_mcu", dynavin);
        }
    }

    private static void register(String name, Service service) {
        ShadowServiceManager.addBinderService(name, IInterface.class, service);
        try {
            Field services = ShadowServiceManager.class.getDeclaredField("binderServices");
            services.setAccessible(true);
            Object entry = ((Map<?, ?>) services.get(null)).get(name);
            Field cached = entry.getClass().getDeclaredField("cachedBinder");
            cached.setAccessible(true);
            cached.set(entry, service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
