/*
 * Builder contract: set a Uri, flags and extras, then build an l60.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface MediaItemBuilder {
    l60 build();

    void setUri(Uri uri);

    void setFlags(int i);

    void setExtras(Bundle bundle);
}
