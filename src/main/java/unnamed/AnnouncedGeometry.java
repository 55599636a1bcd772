/*
 * Holds one announced video geometry as a value: resolution type, width and height, margins,
 * pixelAspectRatioE4, a density decision and a touch size. equals and hashCode cover all nine
 * fields, and copyWith$default builds a changed copy in which a bit mask picks which fields fall
 * back to the original.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class AnnouncedGeometry {
    public final int heightMargin;
    public final Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType resolution;
    public final int touchWidth;
    public final int widthMargin;

    /**
     * resolution must not be null, because getClass throws NullPointerException before any field
     * is set. densityDecision is not checked here, so a null one only fails later in equals or
     * hashCode.
     */
    public AnnouncedGeometry(Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType resolution, int width, int height, int widthMargin, int heightMargin, int pixelAspectRatioE4, DensityDecision densityDecision, int touchWidth, int touchHeight) {
        resolution.getClass();
        this.resolution = resolution;
        this.width = width;
        this.height = height;
        this.widthMargin = widthMargin;
        this.heightMargin = heightMargin;
        this.pixelAspectRatioE4 = pixelAspectRatioE4;
        this.densityDecision = densityDecision;
        this.touchWidth = touchWidth;
        this.touchHeight = touchHeight;
    }

    /**
     * Mask bit 1 keeps the original resolution, 2 the width, 4 the height and 64 the density
     * decision. The margins always come from i4 and i5 whatever the mask says, and
     * pixelAspectRatioE4 and the touch size are always copied. Example: mask 6 with i2 = 800 keeps
     * the original width and height and ignores the 800, while mask 0 uses every argument.
     */
    public static AnnouncedGeometry copyWith$default(AnnouncedGeometry announcedGeometry, Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType videoCodecResolutionType, int i2, int i3, int i4, int i5, DensityDecision decision, int i6) {
        if ((i6 & 1) != 0) {
            videoCodecResolutionType = announcedGeometry.resolution;
        }
        Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType videoCodecResolutionType2 = videoCodecResolutionType;
        int i7 = (i6 & 2) != 0 ? announcedGeometry.width : i2;
        int i8 = (i6 & 4) != 0 ? announcedGeometry.height : i3;
        DensityDecision screenDecision = (i6 & 64) != 0 ? announcedGeometry.densityDecision : decision;
        announcedGeometry.getClass();
        videoCodecResolutionType2.getClass();
        // Throws before anything is built if the chosen resolution or density decision is null.
        screenDecision.getClass();
        return new AnnouncedGeometry(videoCodecResolutionType2, i7, i8, i4, i5, announcedGeometry.pixelAspectRatioE4, screenDecision, announcedGeometry.touchWidth, announcedGeometry.touchHeight);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnnouncedGeometry)) {
            return false;
        }
        AnnouncedGeometry announcedGeometry = (AnnouncedGeometry) obj;
        // The enum is compared by identity and densityDecision with equals, over the same nine
        // fields that hashCode uses.
        return this.resolution == announcedGeometry.resolution && this.width == announcedGeometry.width && this.height == announcedGeometry.height && this.widthMargin == announcedGeometry.widthMargin && this.heightMargin == announcedGeometry.heightMargin && this.pixelAspectRatioE4 == announcedGeometry.pixelAspectRatioE4 && this.densityDecision.equals(announcedGeometry.densityDecision) && this.touchWidth == announcedGeometry.touchWidth && this.touchHeight == announcedGeometry.touchHeight;
    }

    @Override
    public final int hashCode() {
        // A 31-based chain over all nine fields. densityDecision's hash is added to the running
        // product instead of being multiplied in first, and equal objects still get equal hashes.
        return ((((this.densityDecision.hashCode() + (((((((((((this.resolution.hashCode() * 31) + this.width) * 31) + this.height) * 31) + this.widthMargin) * 31) + this.heightMargin) * 31) + this.pixelAspectRatioE4) * 31)) * 31) + this.touchWidth) * 31) + this.touchHeight;
    }

    @Override
    public final String toString() {
        Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType videoCodecResolutionType = this.resolution;
        int i2 = this.width;
        int i3 = this.height;
        int i4 = this.widthMargin;
        int i5 = this.heightMargin;
        int i6 = this.pixelAspectRatioE4;
        DensityDecision decision = this.densityDecision;
        int i7 = this.touchWidth;
        int i8 = this.touchHeight;
        StringBuilder sb = new StringBuilder("AnnouncedGeometry(resolution=");
        sb.append(videoCodecResolutionType);
        sb.append(", width=");
        sb.append(i2);
        sb.append(", height=");
        sb.append(i3);
        sb.append(", widthMargin=");
        sb.append(i4);
        sb.append(", heightMargin=");
        sb.append(i5);
        sb.append(", pixelAspectRatioE4=");
        sb.append(i6);
        sb.append(", densityDecision=");
        sb.append(decision);
        sb.append(", touchWidth=");
        sb.append(i7);
        sb.append(", touchHeight=");
        // appendIntChar finishes the text with touchHeight and the closing ')'.
        return KeyLogUtils.appendIntChar(sb, i8, ')');
    }

    public final int width;
    public final int height;
    public final int pixelAspectRatioE4;
    public final DensityDecision densityDecision;
    public final int touchHeight;
}
