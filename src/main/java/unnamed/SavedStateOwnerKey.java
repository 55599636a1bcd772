/*
 * Companion of an enum such as DayNightTrigger: it carries only the kind it was built with.
 */
package unnamed;

public final class SavedStateOwnerKey {
    public final int kind;

    public SavedStateOwnerKey(int kind) {
        this.kind = kind;
    }
}
