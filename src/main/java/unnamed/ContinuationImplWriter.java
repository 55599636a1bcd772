/*
 * Suspension frame for SessionFlow.resume. Its many fields hold that method's locals across
 * suspensions, from handshake and session state to value holders, arbiter checks and the output
 * stream.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.io.OutputStream;
import java.util.Iterator;

public final class ContinuationImplWriter extends ContinuationImpl{
  public int label;
  
  public Object result;
  
  public WifiJoinHandshake handshake;
  
  public BooleanHolder copyResult;
  
  public Closeable2 closeable;
  
  public ValueHolder4 pendingValues;
  
  public Iterator iterator;
  
  public IntHolder count;
  
  public ValueHolder4 readValues;
  
  public BooleanHolder readResult;
  
  public Long timestamp;
  
  public SessionState session;
  
  public ProtobufMessage message;
  
  public ConnectionType3 connectionType;
  
  public ArbiterCheck sentCheck;
  
  public ValueHolder4 sentValues;
  
  public ArbiterCheck arbiterCheck;
  
  public NativeAaConnection connection;
  
  public ValueHolder4 drainValues;
  
  public BooleanHolder ackResult;
  
  public ValueHolder4 retryValues;
  
  public BooleanHolder retryResult;
  
  public ValueHolder4 ackValues;
  
  public ArbiterCheck readyCheck;
  
  public ValueHolder4 spareValues;
  
  public BooleanHolder spareResult;
  
  public ValueHolder4 flushValues;
  
  public ArbiterCheck startCheck;
  
  public ArbiterCheck finalCheck;
  
  public OutputStream output;
  
  public ContinuationImplWriter(ContinuationImpl continuation) {
    super(continuation);
  }
  
  @Override
  public final Object invokeSuspend(Object o) {
    this.result = o;
    // The top bit of label is set before re-entry. resume then gets null for all 27 leading
    // arguments and this frame last, so its state can only come from these fields.
    label |= Integer.MIN_VALUE;
    return SessionFlow.resume(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, this);
  }
}
