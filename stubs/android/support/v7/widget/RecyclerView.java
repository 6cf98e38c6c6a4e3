// Stand-in for recyclerview-v7's RecyclerView (not served on Maven Central): a vertical LinearLayout
// that, on the next layout pass, makes and binds one holder per item and keeps each holder's position.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public <VH extends ViewHolder> void setAdapter(final Adapter<VH> adapter) {
        // Like RecyclerView, holders are made at layout, after the caller has set its listeners
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                for (int position = 0; position < adapter.getItemCount(); position++) {
                    VH holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
                    holder.position = position;
                    adapter.onBindViewHolder(holder, position);
                    addView(holder.itemView);
                }
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup viewGroup, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
