/*
 * A result code as it is stored (an int), mapped back by ProfileInstallerAdapter.findByCode; a code
 * with no constant is UNKNOWN.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ResultCode {
    SUCCESS(0),
    FAILURE(1),
    UNKNOWN(-1);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final int value;

    ResultCode(int value) {
        this.value = value;
    }
}
