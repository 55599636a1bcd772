/*
 * Declares two option keys for GIF decoding, created with DecodeFormat.DEFAULT and false.
 */
package unnamed;

/** GIF decode options. */
public abstract class GifDecodeOptions {
    public static final OptionKey DECODE_FORMAT = OptionKey.create(DecodeFormat.DEFAULT, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");

    public static final OptionKey DISABLE_ANIMATION = OptionKey.create(false, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
}
