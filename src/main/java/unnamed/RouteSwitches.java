/*
 * Immutable holder of five on/off route flags, with value equality, a matching hash code and a
 * readable string form.
 */
package unnamed;

public final class RouteSwitches {
    public final boolean blink;
    public final boolean zjSocket;
    public final boolean zbt;
    public final boolean androidRadio;
    public final boolean esp32;

    public RouteSwitches(boolean blink, boolean zjSocket, boolean zbt, boolean androidRadio, boolean esp32) {
        this.blink = blink;
        this.zjSocket = zjSocket;
        this.zbt = zbt;
        this.androidRadio = androidRadio;
        this.esp32 = esp32;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RouteSwitches)) {
            return false;
        } else {
            RouteSwitches that = (RouteSwitches) other;
            // Flags are compared in declaration order, and the first difference returns false.
            if (blink != that.blink) {
                return false;
            } else if (zjSocket != that.zjSocket) {
                return false;
            } else if (zbt != that.zbt) {
                return false;
            } else if (androidRadio != that.androidRadio) {
                return false;
            } else {
                return esp32 == that.esp32;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Each flag maps to 1231 or 1237, as Boolean.hashCode does, and the flags are folded in
        // declaration order with multiplier 31. With all flags false: 1237*31+1237=39584, then
        // 1228341, then 38079808, then 1180475285, which stays within int range.
        return ((((blink ? 1231 : 1237) * 31 + (zjSocket ? 1231 : 1237)) * 31 + (zbt ? 1231 : 1237)) * 31
                + (androidRadio ? 1231 : 1237)) * 31 + (esp32 ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // Lists the flags in the same order that equals and hashCode use.
        return "RouteSwitches(blink=" + blink + ", zjSocket=" + zjSocket + ", zbt=" + zbt + ", androidRadio=" + androidRadio + ", esp32=" + esp32 + ')';
    }
}
