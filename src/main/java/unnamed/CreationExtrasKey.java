/*
 * A key chosen by kind: kinds 2 and 3 are the CreationExtras keys of a view model's default
 * arguments and store owner; kind 18 reads a font file entry's style for
 * MultiRoleAdapter.findBestMatch: the weight and whether it is italic.
 */
package unnamed;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasKey implements CreationExtras.Key, ItemFilter {
    public final int kind;

    public CreationExtrasKey(int kind) {
        this.kind = kind;
    }

    @Override
    public int indexOf(Object entry) {
        return ((FontResourcesParserCompat.FontFileResourceEntry) entry).getWeight();
    }

    @Override
    public boolean contains(Object entry) {
        return ((FontResourcesParserCompat.FontFileResourceEntry) entry).isItalic();
    }
}
