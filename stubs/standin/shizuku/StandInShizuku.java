/*
 * Stand-in for the Shizuku server (the privileged service that the Shizuku app runs as the shell
 * user), for runs and tests on this machine where none runs. It is the far end of the app's
 * IShizukuService binder: send() hands the binder to the app's ShizukuProvider, as the server does;
 * attachApplication answers with the server's uid, version and the app's permission; a permission
 * request is answered as the user would (allowOnRequest) through the app's IShizukuApplication;
 * addUserService runs the named user service class as Shizuku does (here in this process, by its
 * no-argument constructor; its shell commands run with /bin/sh, where bin/settings stands in for
 * the unit's settings command) and connects it to the app. Calls the app does not make throw.
 */
package standin.shizuku;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import moe.shizuku.api.BinderContainer;
import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuService;
import moe.shizuku.server.IShizukuServiceConnection;

public final class StandInShizuku extends IShizukuService.Stub {
    public static final int SHELL_UID = 2000;
    public static final int VERSION = 13;

    public volatile boolean granted;
    public volatile boolean allowOnRequest = true;
    /** User services running, by component class name. */
    public final Map<String, IBinder> userServices = new HashMap<>();
    IShizukuApplication application;

    /** Hands this server's binder to the app's provider, as the server does when it starts. */
    public StandInShizuku send(Context context) {
        Bundle extras = new Bundle();
        extras.putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", new BinderContainer(this));
        context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ".shizuku"), "sendBinder", null, extras);
        return this;
    }

    @Override
    public void attachApplication(IShizukuApplication app, Bundle args) throws RemoteException {
        application = app;
        Bundle reply = new Bundle();
        reply.putInt("shizuku:attach-reply-uid", SHELL_UID);
        reply.putInt("shizuku:attach-reply-version", VERSION);
        reply.putInt("shizuku:attach-reply-patch-version", 0);
        reply.putString("shizuku:attach-reply-secontext", "u:r:shell:s0");
        reply.putBoolean("shizuku:attach-reply-permission-granted", granted);
        reply.putBoolean("shizuku:attach-reply-should-show-request-permission-rationale", false);
        app.bindApplication(reply);
    }

    @Override
    public void requestPermission(int requestCode) throws RemoteException {
        granted = allowOnRequest;
        Bundle reply = new Bundle();
        reply.putBoolean("shizuku:request-permission-reply-allowed", granted);
        application.dispatchRequestPermissionResult(requestCode, reply);
    }

    @Override
    public boolean checkSelfPermission() {
        return granted;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public int getUid() {
        return SHELL_UID;
    }

    @Override
    public int addUserService(IShizukuServiceConnection connection, Bundle args) throws RemoteException {
        if (!granted) {
            throw new SecurityException("Permission Denial: the app is not allowed in Shizuku");
        }
        ComponentName component = args.getParcelable("shizuku:user-service-arg-component");
        IBinder service;
        synchronized (userServices) {
            service = userServices.get(component.getClassName());
            if (service == null) {
                try {
                    service = (IBinder) Class.forName(component.getClassName()).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("cannot start user service " + component.flattenToShortString(), e);
                }
                userServices.put(component.getClassName(), service);
            }
        }
        connection.connected(service);
        return 0;
    }

    @Override
    public int removeUserService(IShizukuServiceConnection connection, Bundle args) {
        return 0;
    }

    @Override
    public int checkPermission(String permission) {
        throw new UnsupportedOperationException("checkPermission");
    }

    @Override
    public IRemoteProcess newProcess(String[] cmd, String[] env, String dir) {
        throw new UnsupportedOperationException("newProcess");
    }

    @Override
    public String getSELinuxContext() {
        return "u:r:shell:s0";
    }

    @Override
    public String getSystemProperty(String name, String defaultValue) {
        throw new UnsupportedOperationException("getSystemProperty");
    }

    @Override
    public void setSystemProperty(String name, String value) {
        throw new UnsupportedOperationException("setSystemProperty");
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return false;
    }

    @Override
    public void exit() {
        throw new UnsupportedOperationException("exit");
    }

    @Override
    public void attachUserService(IBinder binder, Bundle options) {
        throw new UnsupportedOperationException("attachUserService");
    }

    @Override
    public void dispatchPackageChanged(Intent intent) {
        throw new UnsupportedOperationException("dispatchPackageChanged");
    }

    @Override
    public boolean isHidden(int uid) {
        return false;
    }

    @Override
    public void dispatchPermissionConfirmationResult(int requestUid, int requestPid, int requestCode, Bundle data) {
        throw new UnsupportedOperationException("dispatchPermissionConfirmationResult");
    }

    @Override
    public int getFlagsForUid(int uid, int mask) {
        throw new UnsupportedOperationException("getFlagsForUid");
    }

    @Override
    public void updateFlagsForUid(int uid, int mask, int value) {
        throw new UnsupportedOperationException("updateFlagsForUid");
    }
}
