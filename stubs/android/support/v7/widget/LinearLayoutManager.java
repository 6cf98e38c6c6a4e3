// Stand-in for recyclerview-v7's LinearLayoutManager (not served on Maven Central): the RecyclerView
// stand-in always lays its items out vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
