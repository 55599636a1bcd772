/*
 * Process-wide values shared by the protocol code: the ACC-off cache (the last ACC-off action that
 * stopped the service and the time that record was cleared by a screen-on), and Kotlin's listOf of
 * one element for the Java callers, WPP framing, release version parsing, the one form of a
 * Bluetooth address and H.264 SPS parsing.
 */
package unnamed;

public final class CarProtocolUtils {
    public static volatile String cachedString;
    public static volatile long cachedLong;
    /** The local-only hotspot group this app holds now, or null (SoftApCredentials keeps its own only while none is). */
    public static volatile Object activeHotspot;

    private CarProtocolUtils() {
    }

    /** An immutable list of the one element, as Kotlin's listOf(element) gives. */
    public static java.util.List singletonListOf(Object element) {
        return java.util.Collections.singletonList(element);
    }

    /** A WPP frame: the payload's length and the message type (2 bytes each, big-endian), then the payload. */
    public static byte[] wrapWppMessage(int type, byte[] payload) {
        return java.nio.ByteBuffer.allocate(4 + payload.length).putShort((short) payload.length).putShort((short) type)
                .put(payload).array();
    }

    public static int readWppPayloadLength(byte[] header) {
        return ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
    }

    public static int readWppMessageType(byte[] header) {
        return ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
    }

    /**
     * A Bluetooth address in the platform's form, "AA:BB:CC:DD:EE:FF": twelve hex digits, bare
     * (as vendor reports and padded numbers give them) or split by ':' or '-'. Null for anything
     * else.
     */
    public static String normalizeBluetoothAddress(String address) {
        if (address == null) {
            return null;
        }
        String hex = address.trim().replace(":", "").replace("-", "");
        if (hex.length() != 12 || !hex.matches("[0-9A-Fa-f]{12}")) {
            return null;
        }
        StringBuilder out = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) out.append(':');
            out.append(hex, i, i + 2);
        }
        return out.toString().toUpperCase(java.util.Locale.ROOT);
    }

    private static final java.util.regex.Pattern VERSION = java.util.regex.Pattern.compile(
            "v?(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:-(alpha|beta|rc)\\.?(\\d*))?(?:[-+].*)?", java.util.regex.Pattern.CASE_INSENSITIVE);

    /**
     * Parses a release version such as "4.2.0", "v4.3.0" or "4.2.0-beta2-welt.1": major, minor,
     * optional patch, an optional alpha/beta/rc stage with its number, and any build suffix after
     * that, which is not compared. A release ranks above its pre-releases (stage 3 against alpha 0,
     * beta 1, rc 2). Null when the text is not a version.
     */
    public static AppVersion parseVersionString(String text) {
        java.util.regex.Matcher m = VERSION.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            String stage = m.group(4);
            int stageRank = stage == null ? 3 : java.util.Arrays.asList("alpha", "beta", "rc").indexOf(stage.toLowerCase(java.util.Locale.ROOT));
            int number = m.group(5) == null || m.group(5).isEmpty() ? 0 : Integer.parseInt(m.group(5));
            return new AppVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    m.group(3) == null ? 0 : Integer.parseInt(m.group(3)), stageRank, number);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads an H.264 sequence parameter set (length bytes from offset, NAL header first) as far as
     * its VUI bitstream restriction. Returns null when the NAL unit is no SPS or the bytes run out.
     */
    public static SpsInfo parseVideoSps(int offset, int length, byte[] data) {
        if (length < 4 || (data[offset] & 31) != 7) {
            return null;
        }
        BitReader2 in = new BitReader2(data, offset + 1, length - 1);
        int profile = in.readBits(8);
        in.skipBits(8);
        int level = in.readBits(8);
        in.readUnsignedExpGolomb();
        int chromaFormat = 1;
        boolean separatePlanes = false;
        if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 || profile == 83
                || profile == 86 || profile == 118 || profile == 128 || profile == 138 || profile == 139
                || profile == 134 || profile == 135) {
            chromaFormat = in.readUnsignedExpGolomb();
            if (chromaFormat == 3) {
                separatePlanes = in.readBit() == 1;
            }
            in.readUnsignedExpGolomb();
            in.readUnsignedExpGolomb();
            in.skipBits(1);
            if (in.readBit() == 1) {
                for (int i = 0; i < (chromaFormat == 3 ? 12 : 8); i++) {
                    if (in.readBit() == 1) {
                        // A scaling list is only skipped: each delta moves nextScale until it is 0.
                        int last = 8;
                        int next = 8;
                        for (int j = 0; j < (i < 6 ? 16 : 64); j++) {
                            if (next != 0) {
                                next = (last + in.readSignedExpGolomb() + 256) % 256;
                            }
                            last = next == 0 ? last : next;
                        }
                    }
                }
            }
        }
        in.readUnsignedExpGolomb();
        int pocType = in.readUnsignedExpGolomb();
        if (pocType == 0) {
            in.readUnsignedExpGolomb();
        } else if (pocType == 1) {
            in.skipBits(1);
            in.readSignedExpGolomb();
            in.readSignedExpGolomb();
            for (int i = in.readUnsignedExpGolomb(); i > 0; i--) {
                in.readSignedExpGolomb();
            }
        }
        int numRefFrames = in.readUnsignedExpGolomb();
        in.skipBits(1);
        int widthInMbs = in.readUnsignedExpGolomb() + 1;
        int heightInMapUnits = in.readUnsignedExpGolomb() + 1;
        int frameMbsOnly = in.readBit();
        if (frameMbsOnly == 0) {
            in.skipBits(1);
        }
        in.skipBits(1);
        int width = widthInMbs * 16;
        int height = (2 - frameMbsOnly) * heightInMapUnits * 16;
        if (in.readBit() == 1) {
            // Cropping counts in chroma samples (one luma sample with no chroma, or separate planes).
            boolean mono = chromaFormat == 0 || separatePlanes;
            int unitX = mono || chromaFormat == 3 ? 1 : 2;
            int unitY = (mono || chromaFormat != 1 ? 1 : 2) * (2 - frameMbsOnly);
            width -= unitX * (in.readUnsignedExpGolomb() + in.readUnsignedExpGolomb());
            height -= unitY * (in.readUnsignedExpGolomb() + in.readUnsignedExpGolomb());
        }
        boolean hasVui = in.readBit() == 1;
        boolean restriction = false;
        Integer reorderFrames = null;
        Integer decFrameBuffering = null;
        if (hasVui) {
            if (in.readBit() == 1 && in.readBits(8) == 255) {
                in.skipBits(32);
            }
            if (in.readBit() == 1) {
                in.skipBits(1);
            }
            if (in.readBit() == 1) {
                in.skipBits(4);
                if (in.readBit() == 1) {
                    in.skipBits(24);
                }
            }
            if (in.readBit() == 1) {
                in.readUnsignedExpGolomb();
                in.readUnsignedExpGolomb();
            }
            if (in.readBit() == 1) {
                in.skipBits(65);
            }
            boolean nalHrd = in.readBit() == 1;
            if (nalHrd) {
                skipHrd(in);
            }
            boolean vclHrd = in.readBit() == 1;
            if (vclHrd) {
                skipHrd(in);
            }
            if (nalHrd || vclHrd) {
                in.skipBits(1);
            }
            in.skipBits(1);
            restriction = in.readBit() == 1;
            if (restriction) {
                in.skipBits(1);
                for (int i = 0; i < 4; i++) {
                    in.readUnsignedExpGolomb();
                }
                reorderFrames = in.readUnsignedExpGolomb();
                decFrameBuffering = in.readUnsignedExpGolomb();
            }
        }
        if (in.exhausted) {
            return null;
        }
        return new SpsInfo(profile, level, pocType, numRefFrames, width, height, hasVui, restriction, reorderFrames, decFrameBuffering);
    }

    private static void skipHrd(BitReader2 in) {
        int count = in.readUnsignedExpGolomb() + 1;
        in.skipBits(8);
        for (int i = 0; i < count; i++) {
            in.readUnsignedExpGolomb();
            in.readUnsignedExpGolomb();
            in.skipBits(1);
        }
        in.skipBits(20);
    }

    /**
     * The emoji config on the system's downloadable-font provider (a system app answering
     * androidx.content.action.LOAD_EMOJI_FONT), asked for the emojicompat-emoji-font with the
     * provider's own signatures; null when the device has no such provider.
     */
    public static EmojiFontConfig createEmojiCompatConfig(android.content.Context context) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        for (android.content.pm.ResolveInfo info : pm.queryIntentContentProviders(new android.content.Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            android.content.pm.ProviderInfo provider = info.providerInfo;
            if (provider == null || provider.applicationInfo == null
                    || (provider.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            try {
                java.util.List<byte[]> certs = new java.util.ArrayList<>();
                for (android.content.pm.Signature signature : pm.getPackageInfo(provider.packageName, android.content.pm.PackageManager.GET_SIGNATURES).signatures) {
                    certs.add(signature.toByteArray());
                }
                return new EmojiFontConfig(context, new androidx.core.provider.FontRequest(provider.authority, provider.packageName,
                        "emojicompat-emoji-font", java.util.Collections.singletonList(certs)));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
