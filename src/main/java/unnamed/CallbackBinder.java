/*
 * Binder that accepts transaction code 3 on the named callback interface. It parses an InfoReply
 * for the dispatcher's page and posts a DispatchRunnable2 to the controller's main handler, so
 * handling leaves the binder thread. Other codes fall through to Binder's default handling.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackBinder extends Binder {
        private static final String DESCRIPTOR = "com.wm.msdcomsdk.ICSCallbackAidlInterface";

        public final ClusterPage dispatcher;
        public final MultiDisplayController handler;
        
        public CallbackBinder(ClusterPage dispatcher, MultiDisplayController handler) {
            this.dispatcher = dispatcher;
            this.handler = handler;
            attachInterface(null, DESCRIPTOR);
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 3:
                    // Throws SecurityException when the caller's interface token does not match
                    // the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // Only accept callbacks from the system uid
                    if (Binder.getCallingUid() == 1000) {
                        Object result;
                        try {
                            // A parse failure becomes an error result. That turns info into null,
                            // so nothing is posted.
                            result = AppUtils.readDisplayInfoMessage(data, dispatcher.pageId);
                        } catch (Throwable e) {
                            result = new ErrorResult2(e);
                        }
                        final InfoReply info = (InfoReply) (result instanceof ErrorResult2 ? null : result);
                        if (info != null) {
                            handler.mainHandler.post(new DispatchRunnable2(handler, dispatcher, info, 11));
                        }
                    }
                    // The reply reports no exception in every case: a rejected caller, a failed
                    // parse, or a post.
                    if (reply != null) reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
