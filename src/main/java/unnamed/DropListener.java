/*
 * Told the channel and the media session id of a finished media message that the video thread
 * handled or had to drop; the transport acknowledges it to the phone.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface DropListener extends Function2<Integer, Integer, Unit> {
}
