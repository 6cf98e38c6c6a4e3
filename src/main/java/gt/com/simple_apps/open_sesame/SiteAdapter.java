/*
 * RecyclerView adapter that lists site titles from the list of SiteItem supplied by Sites. Each
 * row inflates layout_site_item and binds its title. Taps are reported by adapter position to an
 * OnSiteItemClickListener set through setOnSiteItemClickListener.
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

public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.SiteViewHolder> {
    private OnSiteItemClickListener onSiteItemClickListener;
    /**
     * Kept by reference from the constructor. Positions given to the listener index this same
     * list, and it must be non-null for getItemCount.
     */
    private List<SiteItem> siteItems;

    public interface OnSiteItemClickListener {
        /**
         * IOException and ClassNotFoundException thrown here are caught and printed by the holder
         * rather than passed on to the RecyclerView.
         */
        void onSiteItemClick(final int position) throws IOException, ClassNotFoundException;
    }

    public static class SiteViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewSiteTitle;

        public SiteViewHolder(@NonNull final View itemView,
                              final OnSiteItemClickListener onSiteItemClickListener) {
            super(itemView);
            textViewSiteTitle = itemView.findViewById(R.id.textViewSiteTitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Uses the listener captured when the holder was created, so a listener set on
                    // the adapter later is not seen by existing holders.
                    if (onSiteItemClickListener != null) {
                        int position = getAdapterPosition();

                        // Taps on a row whose position is unknown, such as one being removed, are
                        // ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            try {
                                onSiteItemClickListener.onSiteItemClick(position);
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

    public SiteAdapter(final List<SiteItem> siteItems) {
        this.siteItems = siteItems;
    }

    @NonNull
    @Override
    public SiteViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_site_item, viewGroup, false);

        return new SiteViewHolder(view, onSiteItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final SiteViewHolder siteViewHolder, final int position) {
        SiteItem currentSiteItem = siteItems.get(position);

        // Only the title is bound here; the row keeps the click listener it got at creation across
        // rebinds.
        siteViewHolder.textViewSiteTitle.setText(currentSiteItem.getSiteTitle());
    }

    @Override
    public int getItemCount() {
        return siteItems.size();
    }

    public void setOnSiteItemClickListener(final OnSiteItemClickListener onSiteItemClickListener) {
        this.onSiteItemClickListener = onSiteItemClickListener;
    }
}
