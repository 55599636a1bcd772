/*
 * Builds a Typeface from font resources, from content URIs, or from a single font resource, using
 * the platform Font, FontFamily and Typeface.CustomFallbackBuilder classes. The two multi-font
 * creators work the same way: each font that loads joins one FontFamily, and fonts that fail are
 * skipped. The typeface's style is then taken from the family member closest to the requested
 * style bits, as chosen by pickBestFont. Failures give null rather than an exception.
 * findBestFontInfo and createFromInputStream always throw.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public final class FontFallbackLoader extends MultiRoleAdapter {
    public FontFallbackLoader() {
        super(15);
    }

    @Override
    public final Typeface createFromFontFamily(Context context, FontFamilyConfig fontFamilyConfig, Resources resources, int i) {
        Typeface typeface = null;
        try {
            FontFamily.Builder fontFamilyBuilderInstance = null;
            // A FontFamily.Builder must be seeded with a font, so the first entry that loads
            // creates it and later ones are added to it. An entry that throws IOException is
            // dropped without affecting the others.
            for (FontFileEntry fontFileEntry : fontFamilyConfig.entries) {
                try {
                    Font build = new Font.Builder(resources, fontFileEntry.resourceId).setWeight(fontFileEntry.weight).setSlant(fontFileEntry.italic ? 1 : 0).setTtcIndex(fontFileEntry.ttcIndex).setFontVariationSettings(fontFileEntry.variationSettings).build();
                    if (fontFamilyBuilderInstance == null) {
                        fontFamilyBuilderInstance = new FontFamily.Builder(build);
                    } else {
                        fontFamilyBuilderInstance.addFont(build);
                    }
                } catch (IOException ignored) {
                }
            }
            // When no entry loaded, the builder stays null and the method returns null.
            if (fontFamilyBuilderInstance != null) {
                FontFamily fontFamilyBuild = fontFamilyBuilderInstance.build();
                // The style bits in i select the target style: bit 1 means weight 700, bit 2 means
                // slant 1. The style of the nearest font becomes the typeface's style.
                typeface = new Typeface.CustomFallbackBuilder(fontFamilyBuild).setStyle(pickBestFont(fontFamilyBuild, i).getStyle()).build();
            }
        } catch (Exception ignored) {
        }
        return typeface;
    }

    @Override
    public final Typeface createFromFontInfo(Context context, FontFileInfo[] fontFileInfoArr, int i) {
        int length;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            length = fontFileInfoArr.length;
            int i3 = 0;
            FontFamily.Builder builderInstance = null;
            while (true) {
                try {
                    if (i3 >= length) {
                        break;
                    }
                    FontFileInfo fontFileInfo = fontFileInfoArr[i3];
                    try {
                        // Each URI is opened read-only. A null descriptor skips that entry. An
                        // IOException from opening or building is caught below, so only that entry
                        // is lost.
                        ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(fontFileInfo.uri, "r", null);
                        if (openFileDescriptor != null) {
                            try {
                                Font build = new Font.Builder(openFileDescriptor).setWeight(fontFileInfo.weight).setSlant(fontFileInfo.italic ? 1 : 0).setTtcIndex(fontFileInfo.ttcIndex).build();
                                if (builderInstance == null) {
                                    builderInstance = new FontFamily.Builder(build);
                                } else {
                                    builderInstance.addFont(build);
                                }
                            } catch (Throwable th) {
                                try {
                                    openFileDescriptor.close();
                                } catch (Throwable th2) {
                                    try {
                                        Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th, th2);
                                    } catch (Exception ignored) {
                                    }
                                }
                                throw th;
                            }
                            // The success path closes the descriptor as well, so each descriptor
                            // opened in the loop is closed on every path.
                            openFileDescriptor.close();
                        }
                    } catch (IOException ignored) {
                    }
                    i3++;
                } catch (Exception ignored) {
                    // Any non-IO exception inside the loop ends it at once: every font gathered so
                    // far is discarded and the method returns null.
                    return null;
                }
            }
            Typeface typeface = null;
            if (builderInstance != null) {
                FontFamily fontFamilyBuild = builderInstance.build();
                typeface = new Typeface.CustomFallbackBuilder(fontFamilyBuild).setStyle(pickBestFont(fontFamilyBuild, i).getStyle()).build();
            }
            return typeface;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public final FontFileInfo findBestFontInfo(FontFileInfo[] fontFileInfoArr, int i) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream inputStream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResources(Context context, Resources resources, int i, String str, int i2) {
        try {
            // Only the resource id is given to the builder, with no weight or slant. The typeface
            // therefore takes whatever style the built Font reports.
            Font font = new Font.Builder(resources, i).build();
            FontFamily fontFamilyBuild = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(fontFamilyBuild).setStyle(font.getStyle()).build();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Requires a family with at least one font, because index 0 is read without a check. The scan
     * replaces the current pick only on a strictly smaller distance, so ties go to the earlier
     * font. Example: i = 3 asks for 700 and slant 1. A font at 400 with slant 1 scores 3, and a
     * font at 700 with slant 0 scores 2, so the upright 700 font wins.
     */
    public static Font pickBestFont(FontFamily fontFamily, int i) {
        FontStyle fontStyle = new FontStyle(((i & 1) != 0) ? 700 : 400, ((i & 2) != 0) ? 1 : 0);
        Font font = fontFamily.getFont(0);
        int distance = styleDistance(fontStyle, font.getStyle());
        for (int i2 = 1; i2 < fontFamily.getSize(); i2++) {
            Font font2 = fontFamily.getFont(i2);
            int distance2 = styleDistance(fontStyle, font2.getStyle());
            if (distance2 < distance) {
                font = font2;
                distance = distance2;
            }
        }
        return font;
    }

    /**
     * The weight gap is counted in whole hundreds by integer division, and a slant mismatch adds
     * 2. Example: weights 400 and 650 give 250 / 100 = 2, plus 2 if the slants differ, for 4.
     */
    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        return (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100) + (fontStyle.getSlant() == fontStyle2.getSlant() ? 0 : 2);
    }
}
