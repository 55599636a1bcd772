/*
 * Builds the home pages hint callout from its layout and adapts it to a HintConfig, or measures
 * how tall it would be at a fixed width. measureHintCallout inflates through inflateHintCallout
 * into a throwaway parent and measures the result, so a caller can reserve space before showing
 * the real view. All styling is applied while inflating; nothing changes on the returned view
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavan.openheadunit.main.HomePagesHintPolicy;
import com.welt.openheadunit.R;

/**
 * Inflates the home pages hint callout and measures it at a given width.
 */
public abstract class HintCalloutFactory {
    public static HomePagesHintPolicy.Size measureHintCallout(Context cardContext, HintConfig hintConfig, int widthPx, boolean explainImported) {
        // The temporary FrameLayout only supplies layout params for inflation; the view is never
        // attached to it.
        FrameLayout parent = new FrameLayout(cardContext);
        View root = inflateHintCallout(cardContext, parent, hintConfig, explainImported);
        // Width is forced exactly (MeasureSpec.EXACTLY) while height is unspecified, so the
        // measured height is what the content needs at that width.
        root.measure(View.MeasureSpec.makeMeasureSpec(widthPx, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
        return new HomePagesHintPolicy.Size(widthPx, root.getMeasuredHeight());
    }

    public static LinearLayout inflateHintCallout(Context cardContext, FrameLayout parent, HintConfig hintConfig, boolean explainImported) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(cardContext).inflate(R.layout.view_home_pages_hint_callout, parent, false);
        Resources res = root.getResources();
        if (explainImported) {
            ((TextView) root.findViewById(R.id.home_pages_hint_body)).setText(R.string.home_pages_hint_body_anywhere);
        }
        // Compact mode sets title and body sizes in pixels from dimension resources and shrinks
        // the padding and the button.
        if (hintConfig.compact) {
            ((TextView) root.findViewById(R.id.home_pages_hint_title)).setTextSize(0, res.getDimension(R.dimen.home_hint_title_small));
            ((TextView) root.findViewById(R.id.home_pages_hint_body)).setTextSize(0, res.getDimension(R.dimen.home_hint_body_small));
            int pad = res.getDimensionPixelSize(R.dimen.home_hint_callout_padding_small);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) root.findViewById(R.id.home_pages_hint_got_it).getLayoutParams();
            btnLp.height = res.getDimensionPixelSize(R.dimen.home_hint_button_height_small);
            // 12dp is converted by truncation: at density 1.5 this is 18 px, at density 2 it is 24
            // px.
            btnLp.topMargin = (int) (12 * res.getDisplayMetrics().density);
        }
        if (hintConfig.showArt) {
            View art = root.findViewById(R.id.home_pages_hint_art);
            art.setVisibility(View.VISIBLE);
            int size = res.getDimensionPixelSize(hintConfig.compact ? R.dimen.home_hint_art_small : R.dimen.home_hint_art);
            int gap = (int) (16 * res.getDisplayMetrics().density);
            // Side by side: the content row turns horizontal, the art becomes a fixed square, and
            // the texts get zero width with weight 1 so they fill whatever is left after art and
            // gap.
            if (hintConfig.artBesideText) {
                ((LinearLayout) root.findViewById(R.id.home_pages_hint_content)).setOrientation(0);
                LinearLayout.LayoutParams artLp = new LinearLayout.LayoutParams(size, size);
                artLp.rightMargin = gap;
                // setMarginEnd exists only from API 17, so earlier versions keep just the right
                // margin.
                if (Build.VERSION.SDK_INT >= 17) {
                    artLp.setMarginEnd(gap);
                }
                art.setLayoutParams(artLp);
                root.findViewById(R.id.home_pages_hint_texts).setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            } else {
                // Stacked: the layout's own params are kept and only the art is resized to a
                // square.
                LinearLayout.LayoutParams artLp2 = (LinearLayout.LayoutParams) art.getLayoutParams();
                artLp2.width = size;
                artLp2.height = size;
            }
        }
        return root;
    }
}
