/*
 * Which video frames the debug fault injection corrupts, by the frame's fragment flags: none, the
 * first fragment (flag 9), a middle one (flag 8) or the last one (flag 10) dropped, or the first
 * fragment's start code hidden; the last mode drops middle fragments as DROP_MIDDLE does.
 */
package unnamed;

public enum InjectionMode {
    OFF,
    DROP_FIRST,
    DROP_MIDDLE,
    DROP_LAST,
    HIDE_FIRST_START_CODE,
    DROP_MIDDLE_REPEATED
}
