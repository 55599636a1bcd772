/*
 * Caches the two text views and three icons of one suggestion row, looked up once when the holder
 * is built.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welt.openheadunit.R;

public final class SuggestionViewHolder {
    public final TextView primaryText;
    public final TextView secondaryText;
    public final ImageView primaryIcon;
    public final ImageView secondaryIcon;
    public final ImageView editQueryIcon;

    public SuggestionViewHolder(View view) {

        TextView textView1 = view.findViewById(android.R.id.text1);
        this.primaryText = textView1;
        TextView secondaryView = view.findViewById(android.R.id.text2);
        this.secondaryText = secondaryView;

        ImageView imagePrimary = (view.findViewById(android.R.id.icon1));
        this.primaryIcon = imagePrimary;
        ImageView imageSecondary = view.findViewById(android.R.id.icon2);
        this.secondaryIcon = imageSecondary;

        // Unlike the other four views, edit_query comes from the app's resources rather than
        // platform ids; findViewById yields null for any view the layout lacks.
        this.editQueryIcon = view.findViewById(R.id.edit_query);
    }
}
