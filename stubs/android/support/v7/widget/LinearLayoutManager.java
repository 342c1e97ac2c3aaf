/*
 * Stand-in for the Android support library's LinearLayoutManager, which no registry here serves:
 * RecyclerView's stand-in always lays its rows out in one vertical list.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is ignored and no layout is applied.
     */
    public LinearLayoutManager(Context context) {
    }
}
