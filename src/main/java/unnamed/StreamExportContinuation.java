/*
 * Holds the many local values of StreamExportDriver.run across suspensions so that run can
 * continue where it stopped.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.io.OutputStream;

public final class StreamExportContinuation
    extends ContinuationImpl {
  public DataQueue seventhOffset;
  public Long pendingLength;
  public BooleanHolder thirteenthSlot;
  public DataQueue eighthOffset;
  public long bytesWritten;
  public long bytesRead;
  public Object result;
  /**
   * Becomes negative once invokeSuspend sets its sign bit, and run receives this object in that
   * state.
   */
  public int resultLabel;
  public DataQueue firstOffset;
  public WifiJoinHandshake sourceReader;
  public DeviceRecord frameEncoder;
  public Closeable2 chunkBuffer;
  public CompletableDeferred dataSink;
  public ArbiterCheck firstStage;
  public ArbiterCheck secondStage;
  public IntHolder thirdStage;
  public BooleanHolder headerSlot;
  public ArbiterCheck fourthStage;
  public ArbiterCheck fifthStage;
  public ConnectionType3 tableWriter;
  public DataQueue secondOffset;
  public DataQueue thirdOffset;
  public DataQueue fourthOffset;
  public OutputStream output;
  public BooleanHolder sixthSlot;
  public ArbiterCheck ninthStage;
  public BooleanHolder seventhSlot;
  public DataQueue fifthOffset;
  public BooleanHolder eighthSlot;
  public DataQueue sixthOffset;
  public BooleanHolder tenthSlot;
  public BooleanHolder eleventhSlot;
  public BooleanHolder twelfthSlot;

  public StreamExportContinuation(ContinuationImpl continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.resultLabel |= Integer.MIN_VALUE;
    return StreamExportDriver.run(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, 0L, this);
  }
}
