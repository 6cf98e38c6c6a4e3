/*
 * RecyclerView adapter that lists restoration file titles from a caller-supplied list of
 * RestorationFileItem. Each row inflates layout_restoration_file_item and binds the item's title.
 * Taps are forwarded as an adapter position to an OnRestorationFileItemClickListener, which the
 * owning screen sets through setOnRestorationFileItemClickListener.
 */
package gt.com.simple_apps.open_sesame;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

public class RestorationFileAdapter extends RecyclerView.Adapter<RestorationFileAdapter.RestorationFileViewHolder> {
    private OnRestorationFileItemClickListener onRestorationFileItemClickListener;
    /**
     * Held by reference from the constructor, not copied, so changes the owner makes to this list
     * show up on the next bind. getItemCount reads its size, so the list must not be null.
     */
    private List<RestorationFileItem> restorationFileItems;

    public interface OnRestorationFileItemClickListener {
        /**
         * Receives the tapped row's position. The two checked exceptions it may throw are caught
         * and printed by the view holder.
         */
        void onRestorationFileItemClick(final int position) throws IOException, ClassNotFoundException;
    }

    public static class RestorationFileViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewRestorationFileTitle;

        public RestorationFileViewHolder(@NonNull final View itemView,
                                         final OnRestorationFileItemClickListener onRestorationFileItemClickListener) {
            super(itemView);
            textViewRestorationFileTitle = itemView.findViewById(R.id.textViewRestorationFileTitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the listener captured when this holder was built, so a listener set on
                    // the adapter after the holder exists never reaches it. When there is no
                    // listener, taps do nothing.
                    if (onRestorationFileItemClickListener != null) {
                        int position = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while a row is being removed or
                        // the layout is pending, and such taps are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            try {
                                onRestorationFileItemClickListener.onRestorationFileItemClick(position);
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            } catch (ClassNotFoundException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    public RestorationFileAdapter(final List<RestorationFileItem> restorationFileItems) {
        this.restorationFileItems = restorationFileItems;
    }

    @NonNull
    @Override
    public RestorationFileViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_restoration_file_item, viewGroup, false);

        return new RestorationFileViewHolder(view, onRestorationFileItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final RestorationFileViewHolder restorationFileViewHolder,
                                 final int position) {
        // The position indexes the same list that was passed to the constructor.
        RestorationFileItem currentRestorationFileItem = restorationFileItems.get(position);

        restorationFileViewHolder.textViewRestorationFileTitle.setText(currentRestorationFileItem.getRestorationFileTitle());
    }

    @Override
    public int getItemCount() {
        return restorationFileItems.size();
    }

    public void setOnRestorationFileItemClickListener(final OnRestorationFileItemClickListener
                                                              onRestorationFileItemClickListener) {
        this.onRestorationFileItemClickListener = onRestorationFileItemClickListener;
    }
}
