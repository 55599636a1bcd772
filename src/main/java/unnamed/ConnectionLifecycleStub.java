/*
 * Receives binder callbacks for a connection lifecycle listener, reads each transaction's
 * parcelable and hands it to the shared CallbackHolder wrapped in a dispatcher. Endpoint ids are
 * tracked in two sets: pendingEndpoints from initiation (code 2) until the result (code 3), and
 * connectedEndpoints from a successful result until code 4 removes them. clearAll then delivers
 * one action per id still tracked and empties both sets. Set changes and their deliveries run
 * under this object's monitor, so clearAll never interleaves with them.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import androidx.collection.ArraySet;

import java.util.Iterator;

public final class ConnectionLifecycleStub extends SignInCallbacksStub implements ConnectionLifecycleListener, ClearableListener {
   public final CallbackHolder callback;
   /**
    * Ids whose connection was initiated but has no result yet; removed by onConnectionResult or
    * clearAll.
    */
   public final ArraySet pendingEndpoints = new ArraySet(0);
   /**
    * Ids with a successful result; removed by transaction code 4 or clearAll.
    */
   public final ArraySet connectedEndpoints = new ArraySet(0);


   public ConnectionLifecycleStub(CallbackHolder callback) {
      super("com.google.android.gms.nearby.internal.connection.IConnectionLifecycleListener", 2);
      this.callback = callback;
   }

   @Override
   public final boolean handleCallbackTransaction(Parcel parcel, int code) {
      // Returns true only for codes 2 to 5; any other code returns false without reading the
      // parcel.
      switch(code) {
      case 2:
         InitiatedHolder initiated = (InitiatedHolder)ParcelHelper.readParcelable(parcel, InitiatedHolder.CREATOR);
         ParcelHelper.finishRead(parcel);
         this.onConnectionInitiated(initiated);
         break;
      case 3:
         NearbyStatusHolder result = (NearbyStatusHolder)ParcelHelper.readParcelable(parcel, NearbyStatusHolder.CREATOR);
         ParcelHelper.finishRead(parcel);
         this.onConnectionResult(result);
         break;
      case 4:
         SessionInfoParcel session = (SessionInfoParcel)ParcelHelper.readParcelable(parcel, SessionInfoParcel.CREATOR);
         ParcelHelper.finishRead(parcel);
         // This method is not synchronized, so code 4 takes the lock itself to keep the removal
         // and the delivery atomic with respect to clearAll.
         synchronized(this) {
            this.connectedEndpoints.remove(session.name);
            ResultCallbackDispatcher dispatcher = new ResultCallbackDispatcher(session, 1);
            this.callback.deliver(dispatcher);
         }
         break;
      case 5:
         ParcelableRecord record = (ParcelableRecord)ParcelHelper.readParcelable(parcel, ParcelableRecord.CREATOR);
         ParcelHelper.finishRead(parcel);
         // Code 5 touches neither endpoint set, so it delivers without taking the lock.
         ResultCallbackDispatcher recordDispatcher = new ResultCallbackDispatcher(record, 2);
         this.callback.deliver(recordDispatcher);
         break;
      default:
         return false;
      }

      return true;
   }

   public final synchronized void onConnectionInitiated(InitiatedHolder initiated) {
      this.pendingEndpoints.add(initiated.endpointId);
      CallbackHolder holder = this.callback;
      ResultCallbackDispatcher dispatcher = new ResultCallbackDispatcher(initiated, 0);
      holder.deliver(dispatcher);
   }

   public final synchronized void onConnectionResult(NearbyStatusHolder result) {
      // Removal happens before the status check, so a failed result leaves the id in neither set
      // and clearAll reports nothing for it.
      this.pendingEndpoints.remove(result.endpointId);
      Status status = StatusUtils.toStatus(result.statusCode);
      // non-positive status codes count as success
      boolean succeeded;
      // For example, a status whose code is 0 adds the endpoint to connectedEndpoints, while a code of 1
      // leaves it untracked.
      if(status.getStatusCode() <= 0) {
         succeeded = true;
      } else {
         succeeded = false;
      }

      if(succeeded) {
         this.connectedEndpoints.add(result.endpointId);
      }

      // The result is delivered whether or not the connection succeeded.
      NearbyPayloadCallback payloadCallback = new NearbyPayloadCallback(0, result, status);
      this.callback.deliver(payloadCallback);
   }

   @Override
   public final synchronized void clearAll() {
      // Pending ids are reported with action kind 0, then connected ids with kind 1.
      Iterator pending = this.pendingEndpoints.iterator();

      while(pending.hasNext()) {
         String endpointId = (String)pending.next();
         CallbackHolder holder = this.callback;
         ActionConsumer action = new ActionConsumer(endpointId, 0);
         holder.deliver(action);
      }

      // The set is cleared only after every id has been delivered, so a later clearAll has nothing
      // left to report.
      this.pendingEndpoints.clear();
      Iterator connected = this.connectedEndpoints.iterator();

      while(connected.hasNext()) {
         String endpointId = (String)connected.next();
         CallbackHolder holder = this.callback;
         ActionConsumer action = new ActionConsumer(endpointId, 1);
         holder.deliver(action);
      }

      this.connectedEndpoints.clear();
   }
}
