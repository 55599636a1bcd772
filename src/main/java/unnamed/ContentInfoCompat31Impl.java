/*
 * Wraps a platform ContentInfo and forwards flags, clip and source straight to it. e returns the
 * wrapped object itself, and null is rejected at construction.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public final class ContentInfoCompat31Impl implements k60 {
    public final ContentInfo a;

    public ContentInfoCompat31Impl(ContentInfo contentInfo) {
        contentInfo.getClass();
        this.a = contentInfo;
    }

    @Override // unnamed.k60
    public final int a() {
        return this.a.getFlags();
    }

    @Override // unnamed.k60
    public final ClipData b() {
        return this.a.getClip();
    }

    @Override // unnamed.k60
    public final ContentInfo e() {
        return this.a;
    }

    @Override // unnamed.k60
    public final int f() {
        return this.a.getSource();
    }

    public final String toString() {
        return "ContentInfoCompat{" + this.a + '}';
    }
}
