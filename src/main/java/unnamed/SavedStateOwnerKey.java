/*
 * Companion of an enum such as DayNightTrigger: it carries only the kind it was built with. Kind
 * 18 also reads a downloaded font's style for MultiRoleAdapter.findBestMatch: the weight and
 * whether it is italic.
 */
package unnamed;

import androidx.core.provider.FontsContractCompat;

public final class SavedStateOwnerKey implements ItemFilter {
    public final int kind;

    public SavedStateOwnerKey(int kind) {
        this.kind = kind;
    }

    @Override
    public int indexOf(Object font) {
        return ((FontsContractCompat.FontInfo) font).getWeight();
    }

    @Override
    public boolean contains(Object font) {
        return ((FontsContractCompat.FontInfo) font).isItalic();
    }
}
