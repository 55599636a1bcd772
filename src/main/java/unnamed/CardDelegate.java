/*
 * Declares the operations a card background implementation must provide. Every call except reset2
 * takes the card it acts on, so one implementation instance is not tied to a single card.
 * initialize receives the starting colour, radius, elevation and maximum elevation in one call.
 * The getters and setters then read or change those values one at a time, and clearShadow,
 * updatePadding and releaseCard2 act on the card as a whole.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CardDelegate {

    void initialize(
            @NonNull final ActionParams card,
            @NonNull final Context context,
            @NonNull final ColorStateList backgroundColor,
            final float radius,
            final float elevation,
            final float maxElevation
    );

    /**
     * color may be null here, unlike the colour passed to initialize.
     */
    void setBackgroundColor(
            @NonNull final ActionParams card,
            @Nullable ColorStateList color
    );

    ColorStateList getBackgroundColor(@NonNull final ActionParams card);

    void setRadius(@NonNull final ActionParams card, float radius);

    float getRadius(@NonNull final ActionParams card);

    void setElevation2(@NonNull final ActionParams card, float elevation);

    float getElevation2(@NonNull final ActionParams card);

    float getMaxElevation(@NonNull final ActionParams card);

    void setMaxElevation(@NonNull final ActionParams card, float maxElevation);

    float getShadowOffset(@NonNull final ActionParams card);

    float getCardPadding(@NonNull final ActionParams card);

    void clearShadow(@NonNull final ActionParams card);

    void updatePadding(@NonNull final ActionParams card);

    void reset2();

    void releaseCard2(@NonNull final ActionParams card);
}
