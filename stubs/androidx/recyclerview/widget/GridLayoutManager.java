// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AAR only): holds the span count. Only the members
// the project calls.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // The span count is stored but never used: the stub list still lays items out in one
        // column.
        this.spanCount = spanCount;
    }
}
