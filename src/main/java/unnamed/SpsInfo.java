/*
 * Immutable value record of stream parameters: profile, level, POC type, reference frame count,
 * picture size, VUI and bitstream-restriction flags, and two optional counts. equals and hashCode
 * cover every field, so two instances match only when all values agree, which lets a caller detect
 * a change in parameters. toString prints everything on one line.
 */
package unnamed;

public final class SpsInfo {
    public final int profile;
    public final int level;
    public final int pocType;
    public final int numRefFrames;
    public final int width;
    public final int height;
    public final boolean hasVui;
    public final boolean bitstreamRestriction;
    /**
     * These two counts may be null to mean absent; equals, hashCode and toString all accept null
     * here.
     */
    public final Integer numReorderFrames;
    public final Integer maxDecFrameBuffering;

    public SpsInfo(int profile, int level, int pocType, int numRefFrames,
                   int width, int height, boolean hasVui, boolean bitstreamRestriction,
                   Integer numReorderFrames, Integer maxDecFrameBuffering) {
        this.profile = profile;
        this.level = level;
        this.pocType = pocType;
        this.numRefFrames = numRefFrames;
        this.width = width;
        this.height = height;
        this.hasVui = hasVui;
        this.bitstreamRestriction = bitstreamRestriction;
        this.numReorderFrames = numReorderFrames;
        this.maxDecFrameBuffering = maxDecFrameBuffering;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SpsInfo)) return false;
        SpsInfo that = (SpsInfo) other;
        if (profile != that.profile) return false;
        if (level != that.level) return false;
        if (pocType != that.pocType) return false;
        if (numRefFrames != that.numRefFrames) return false;
        if (width != that.width) return false;
        if (height != that.height) return false;
        if (hasVui != that.hasVui) return false;
        if (bitstreamRestriction != that.bitstreamRestriction) return false;
        if (!java.util.Objects.equals(numReorderFrames, that.numReorderFrames)) return false;
        if (!java.util.Objects.equals(maxDecFrameBuffering, that.maxDecFrameBuffering)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in declaration order. A null count adds 0, and
        // booleans add 1231 or 1237 as Boolean.hashCode does, matching the fields that equals
        // compares.
        int result = profile;
        result = 31 * result + level;
        result = 31 * result + pocType;
        result = 31 * result + numRefFrames;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (hasVui ? 1231 : 1237);
        result = 31 * result + (bitstreamRestriction ? 1231 : 1237);
        result = 31 * result + (numReorderFrames == null ? 0 : numReorderFrames.hashCode());
        result = 31 * result + (maxDecFrameBuffering == null ? 0 : maxDecFrameBuffering.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // For example, a 1280x720 stream with no counts prints "... size=1280x720 vui=true
        // bitstream_restriction=false num_reorder_frames=absent max_dec_frame_buffering=absent".
        return "profile=" + profile + " level=" + level + " poc_type=" + pocType
                + " num_ref_frames=" + numRefFrames + " size=" + width + 'x' + height
                + " vui=" + hasVui + " bitstream_restriction=" + bitstreamRestriction
                + " num_reorder_frames=" + (numReorderFrames != null ? numReorderFrames : "absent")
                + " max_dec_frame_buffering=" + (maxDecFrameBuffering != null ? maxDecFrameBuffering : "absent");
    }
}
