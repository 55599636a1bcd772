/*
 * Dispatches Android Handler messages to one of three targets chosen by kind: kind 0 drives a
 * GifFrameLoader, kind 1 releases TimedRecord entries of a StateHolder, and other kinds manage
 * ServiceConnectionSupervisor connections. Each branch reads msg.what to pick the action and casts
 * msg.obj to the type that action expects. Returning true tells the Handler the message was
 * consumed; unrecognized what values return false.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class MessageHandler2 implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessageHandler2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only what 0 is handled; the record goes to sendDelayedMessage with 2 only if it is still
     * mState or mExtra, and the test and the send both happen while holding mData.
     */
    private final boolean handleReleaseRequest(Message message) {
        if (message.what != 0) {
            return false;
        }

        StateHolder stateHolder = (StateHolder) this.target;
        TimedRecord record = (TimedRecord) message.obj;

        synchronized (stateHolder.mData) {
            if (stateHolder.mState == record || stateHolder.mExtra == record) {
                stateHolder.sendDelayedMessage(record, 2);
            }
            return true;
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (this.kind) {
            case 0: {
                GifFrameLoader loader = (GifFrameLoader) this.target;
                int what = msg.what;
                if (what == 1) {
                    loader.onFrameReady((FrameTarget) msg.obj);
                    return true;
                }
                // what 2 clears the frame target through requestManager but still returns false.
                if (what == 2) {
                    loader.requestManager.clear((FrameTarget) msg.obj);
                }
                return false;
            }
            case 1:
                return handleReleaseRequest(msg);
            default:
                boolean messageHandled = true;
                switch (msg.what) {
                    case 0:
                        // what 0 drops a connection left without clients: if bound, it first
                        // cancels the pending timeout message and unbinds, then removes the entry,
                        // all under the connections lock.
                        synchronized (((ServiceConnectionSupervisor) this.target).connections) {
                            ServiceKey connectionInfo = (ServiceKey) msg.obj;
                            ServiceConnectionRecord connection = (ServiceConnectionRecord) ((ServiceConnectionSupervisor) this.target).connections.get(connectionInfo);
                            if (connection != null && connection.clients.isEmpty()) {
                                if (connection.bound) {
                                    connection.supervisor.handler.removeMessages(1, connection.key);
                                    ServiceConnectionSupervisor outerInstance = connection.supervisor;
                                    outerInstance.connectionTracker.unbindService(outerInstance.context, connection);
                                    connection.bound = false;
                                    connection.state = 2;
                                }
                                ((ServiceConnectionSupervisor) this.target).connections.remove(connectionInfo);
                            }
                        }
                        break;
                    case 1:
                        // what 1 is the bind timeout: it acts only if the connection is still in
                        // state 3, logging and reporting a disconnect to the record.
                        synchronized (((ServiceConnectionSupervisor) this.target).connections) {
                            ServiceKey connectionInfo = (ServiceKey) msg.obj;
                            ServiceConnectionRecord connection = (ServiceConnectionRecord) ((ServiceConnectionSupervisor) this.target).connections.get(connectionInfo);
                            if (connection != null && connection.state == 3) {
                                Log.e("GmsClientSupervisor",
                                        "Timeout waiting for ServiceConnection callback ".concat(String.valueOf(connectionInfo)),
                                        new Exception());
                                ComponentName componentName = connection.componentName;
                                if (componentName == null) {
                                    // Throws NullPointerException if the message carried no
                                    // ServiceKey.
                                    connectionInfo.getClass();
                                }
                                if (componentName == null) {
                                    String name = connectionInfo.packageName;
                                    BaseModule.requireNonNull(name);
                                    // Falls back to a component built from the package name with
                                    // the class name "unknown".
                                    componentName = new ComponentName(name, "unknown");
                                }
                                connection.onServiceDisconnected(componentName);
                            }
                        }
                        break;
                    default:
                        messageHandled = false;
                        break;
                }
                return messageHandled;
        }
    }
}
