package unnamed;

public final class ModeConstant extends SessionEvent2 {
	public static final ModeConstant MODE_1 = new ModeConstant();
	public static final ModeConstant MODE_2 = new ModeConstant();
	public static final ModeConstant MODE_3 = new ModeConstant();
	public static final ModeConstant MODE_4 = new ModeConstant();
	public static final ModeConstant MODE_5 = new ModeConstant();
	public static final ModeConstant MODE_6 = new ModeConstant();
}
