/*
 * Stand-in for an HCT head unit's own Bluetooth stack (the vendor's android.microntek.mtcser
 * BlueToothService and its RFCOMM daemon), for runs and tests on this machine, which has neither.
 * install puts the service package on the unit (a system app holding SERIAL_PORT) and answers the
 * app's bind with a status binder (android.microntek.mtcser.BTServiceInf: transaction 2 the
 * hands-free state, 11 the connected phone's address as a number, 13 its UUID list). report sends
 * the stack's "com.microntek.bt.report" broadcast. The stack hands the phone's Android Auto link
 * over on the reserved local socket "goc_rfcom"; LocalSocketShadow (a Robolectric shadow, as this
 * machine's LocalSocket has no native side) connects such a socket to a loopback TCP connection that
 * accept hands to the caller, who then plays the phone behind the stack. The vendor's framework
 * (its BluetoothSocket.connectRfcom, which the app looks for) is stood in by FrameworkShadow.
 */
package standin.vendor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Credentials;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

public final class StandInHctBluetooth implements AutoCloseable {
    public static final String PACKAGE = "android.microntek.mtcser";
    public static final ComponentName SERVICE = new ComponentName(PACKAGE, "android.microntek.mtcser.BlueToothService");
    public static final String DESCRIPTOR = "android.microntek.mtcser.BTServiceInf";
    public static final String SERIAL_PORT = "android.permission.SERIAL_PORT";

    /** The daemon's end of "goc_rfcom", where LocalSocketShadow connects. */
    static volatile ServerSocket daemon;

    /** What the status service answers: the hands-free state, the phone's address, its UUIDs. */
    public volatile int handsFree;
    public volatile String phone;
    public volatile List<String> uuids;

    private final Context context;

    private StandInHctBluetooth(Context context) {
        this.context = context;
    }

    /** Puts the unit's Bluetooth service on the Robolectric unit and opens the daemon's socket. */
    public static StandInHctBluetooth install(Application app) throws IOException {
        StandInHctBluetooth stack = new StandInHctBluetooth(app);
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = PACKAGE;
        info.flags = ApplicationInfo.FLAG_SYSTEM;
        info.enabled = true;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.versionName = "stand-in";
        pkg.applicationInfo = info;
        pkg.requestedPermissions = new String[]{SERIAL_PORT};
        pkg.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        ServiceInfo service = new ServiceInfo();
        service.packageName = PACKAGE;
        service.name = SERVICE.getClassName();
        service.applicationInfo = info;
        service.enabled = true;
        service.exported = true;
        pkg.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(SERVICE), SERVICE, stack.new StatusService());
        daemon = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        return stack;
    }

    /** The stack's report broadcast with the given extras, sent as the stack sends it (holding SERIAL_PORT). */
    public void report(Bundle extras) {
        context.sendBroadcast(new Intent("com.microntek.bt.report").putExtras(extras), SERIAL_PORT);
    }

    /** The next link that the app opened on "goc_rfcom": the phone's side of it. */
    public Socket accept(int timeoutMs) throws IOException {
        daemon.setSoTimeout(timeoutMs);
        return daemon.accept();
    }

    @Override
    public void close() throws IOException {
        daemon.close();
    }

    /** BTServiceInf: each read answers with the exception header and its value. */
    final class StatusService extends Binder {
        StatusService() {
            attachInterface(null, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 2 && code != 11 && code != 13) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            if (code == 2) {
                reply.writeInt(handsFree);
            } else if (code == 11) {
                reply.writeLong(phone == null ? 0L : Long.parseLong(phone.replace(":", ""), 16));
            } else {
                reply.writeInt(uuids.size());
                for (String uuid : uuids) {
                    reply.writeString(uuid);
                }
            }
            return true;
        }
    }

    /** The vendor framework's BluetoothSocket.connectRfcom is there: only the service's own checks remain. */
    @Implements(value = unnamed.SerialServiceProbe.class, isInAndroidSdk = false)
    public static final class FrameworkShadow {
        @Implementation
        public static boolean isBluetoothServiceAvailable(Context context) {
            try {
                return unnamed.SerialServiceProbe.isServiceTrusted(context, context.getPackageManager().getServiceInfo(SERVICE, 0));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /** A LocalSocket whose reserved "goc_rfcom" endpoint is the daemon's loopback socket; its peer is the Bluetooth daemon (uid 1002). */
    @Implements(LocalSocket.class)
    public static final class LocalSocketShadow {
        private volatile Socket tcp;

        @Implementation
        protected void connect(LocalSocketAddress endpoint) throws IOException {
            if (!"goc_rfcom".equals(endpoint.getName()) || daemon == null) {
                throw new IOException("Connection refused");
            }
            tcp = new Socket(InetAddress.getLoopbackAddress(), daemon.getLocalPort());
        }

        @Implementation
        protected InputStream getInputStream() {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    return socket().getInputStream().read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return socket().getInputStream().read(b, off, len);
                }
            };
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    socket().getOutputStream().write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    socket().getOutputStream().write(b, off, len);
                }
            };
        }

        private Socket socket() throws IOException {
            Socket s = tcp;
            if (s == null) {
                throw new IOException("socket not connected");
            }
            return s;
        }

        @Implementation
        protected Credentials getPeerCredentials() {
            return new Credentials(1, 1002, 1002);
        }

        @Implementation
        protected FileDescriptor getFileDescriptor() {
            return null;
        }

        @Implementation
        protected void setSoTimeout(int timeout) throws IOException {
            socket().setSoTimeout(timeout);
        }

        @Implementation
        protected void shutdownInput() throws IOException {
            socket().shutdownInput();
        }

        @Implementation
        protected void shutdownOutput() throws IOException {
            socket().shutdownOutput();
        }

        @Implementation
        protected void close() throws IOException {
            Socket s = tcp;
            if (s != null) {
                s.close();
            }
        }
    }
}
