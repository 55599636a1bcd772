/*
 * Static pass-throughs to ListView.scrollListBy and ListView.canScrollList that take the list as
 * an explicit argument.
 */
package unnamed;

import android.widget.ListView;

public abstract class ListViewScrollUtils {

    public static void scrollListBy(ListView listView, int y) {
        listView.scrollListBy(y);
    }

    public static boolean canScrollList(ListView listView, int direction) {
        return listView.canScrollList(direction);
    }

}
