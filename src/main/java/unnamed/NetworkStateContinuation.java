/*
 * Continuation for NetworkStateMonitor.observeNetwork: its fields keep that method's resume point
 * (label), the resumed value and saved locals across suspensions, and invokeSuspend re-enters
 * observeNetwork with this object.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.net.ConnectivityManager;

public final class NetworkStateContinuation extends ContinuationImpl {
  public int     label;
  public Object  result;
  public final NetworkStateMonitor owner;
  public ConnectivityManager connectivityManager;
  public int     suspendFlags;

  public NetworkStateContinuation(NetworkStateMonitor monitor, ContinuationImpl completion) {
    super(completion);
    owner = monitor;
  }

  @Override
  public Object invokeSuspend(Object value) {
    result = value;
    // The sign bit marks this call as a resumption.
    suspendFlags |= Integer.MIN_VALUE;
    return owner.observeNetwork(this);
  }

}
