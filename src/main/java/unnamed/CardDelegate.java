/*
 * Declares the operations a card background implementation must provide. Every call except reset2
 * takes the card it acts on, so one implementation instance is not tied to a single card.
 * initialize receives the starting colour, radius, elevation and maximum elevation in one call.
 * The getters and setters then read or change those values one at a time, and clearShadow,
 * invalidateCard and releaseCard act on the card as a whole.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CardDelegate {

    void initialize(
            @NonNull final ActionModeCallback2 card,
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
            @NonNull final ActionModeCallback2 card,
            @Nullable ColorStateList color
    );

    ColorStateList getBackgroundColor(@NonNull final ActionModeCallback2 card);

    void setRadius(@NonNull final ActionModeCallback2 card, float radius);

    float getRadius(@NonNull final ActionModeCallback2 card);

    void setElevation2(@NonNull final ActionModeCallback2 card, float elevation);

    float getElevation2(@NonNull final ActionModeCallback2 card);

    float getMaxElevation(@NonNull final ActionModeCallback2 card);

    void setMaxElevation(@NonNull final ActionModeCallback2 card, float maxElevation);

    float getShadowOffset(@NonNull final ActionModeCallback2 card);

    float getCardPadding(@NonNull final ActionModeCallback2 card);

    void clearShadow(@NonNull final ActionModeCallback2 card);

    void invalidateCard(@NonNull final ActionModeCallback2 card);

    void reset2();

    void releaseCard(@NonNull final ActionModeCallback2 card);
}
