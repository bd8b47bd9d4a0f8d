/* Stand-in for the Android support library's RecyclerView (build-time names), over android.widget.LinearLayout. */
package android.support.v7.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows one item view per adapter position: directly as its children
 * for a LinearLayoutManager (or none), in horizontal rows of spanCount cells for a
 * GridLayoutManager. All the holders are built again on each refresh (no recycling, no scrolling):
 * at once on a data-set change, and at the next main-loop turn after setAdapter or setLayoutManager
 * (as the real one reads its adapter at its next layout, so items added right after setAdapter
 * show too).
 */
public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private boolean refreshPending;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        refreshSoon();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        refreshSoon();
    }

    private void refreshSoon() {
        if (!refreshPending) {
            refreshPending = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (refreshPending) {
                    showItems();
                }
            });
        }
    }

    /** Replaces the children by the adapter's item views, bound to their positions. */
    private void showItems() {
        refreshPending = false;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int columns = layoutManager == null ? 1 : layoutManager.columns();
        LinearLayout row = null;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            View item = adapter.itemView(this, position);
            if (columns == 1) {
                addView(item);
                continue;
            }
            if (position % columns == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(columns);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Inflated against this LinearLayout, the item holds LinearLayout params: one equal cell.
            LayoutParams cell = (LayoutParams) item.getLayoutParams();
            cell.width = 0;
            cell.weight = 1;
            row.addView(item);
        }
    }

    /** RecyclerView.Adapter; a() is the build-time name of getItemCount(), e() of notifyDataSetChanged(). */
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemCount() {
            return a();
        }

        /** getItemCount() */
        public int a() {
            return 0;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            e();
        }

        /** notifyDataSetChanged(): the attached RecyclerView shows the items again. */
        public final void e() {
            if (recyclerView != null) {
                recyclerView.showItems();
            }
        }

        /** A new holder for the position's view type, bound to the position; its item view. */
        View itemView(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            onBindViewHolder(holder, position);
            return holder.a;
        }
    }

    /** RecyclerView.ViewHolder; field a is itemView. */
    public abstract static class ViewHolder {
        public final View a;

        public ViewHolder(View itemView) {
            a = itemView;
        }
    }

    /** RecyclerView.LayoutManager: how many items one row shows. */
    public abstract static class LayoutManager {
        int columns() {
            return 1;
        }
    }
}
