/*
 * Six singleton markers that add no fields to SessionEvent2, so nothing but object identity sets
 * them apart.
 */
package unnamed;

public final class ModeConstant extends SessionEvent2 {
	public static final ModeConstant HEARTBEAT = new ModeConstant();
	public static final ModeConstant STARTUP = new ModeConstant();
	public static final ModeConstant OPEN = new ModeConstant();
	public static final ModeConstant KEYFRAME_REQUEST = new ModeConstant();
	public static final ModeConstant COMMAND_7_ACTION = new ModeConstant();
	public static final ModeConstant COMMAND_8_ACTION = new ModeConstant();
}
