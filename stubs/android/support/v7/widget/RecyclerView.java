/*
 * Stand-in for the Android support library's RecyclerView, which no registry here serves: a
 * ScrollView over a vertical list that holds one row per adapter item. The adapter creates and
 * binds every row, and binds them all again on notifyDataSetChanged; rows are not recycled.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout rows;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The rows always stand in one vertical list, so the layout manager changes nothing.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setAdapter(Adapter<?> adapter) {
        // A null adapter throws here, unlike the library, which accepts it.
        rows.removeAllViews();
        adapter.attach(rows);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        int layoutPosition;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return layoutPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<VH> holders = new ArrayList<>();

        private ViewGroup rows;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (rows != null) {
                bindRows();
            }
        }

        private void attach(ViewGroup rows) {
            this.rows = rows;
            holders.clear();
            bindRows();
        }

        private void bindRows() {
            // A smaller item count leaves the surplus rows in place, unlike the library, which
            // removes them.
            for (int position = 0; position < getItemCount(); position++) {
                if (position == holders.size()) {
                    VH holder = onCreateViewHolder(rows, 0);
                    holders.add(holder);
                    rows.addView(holder.itemView);
                }
                holders.get(position).layoutPosition = position;
                onBindViewHolder(holders.get(position), position);
            }
        }
    }
}
