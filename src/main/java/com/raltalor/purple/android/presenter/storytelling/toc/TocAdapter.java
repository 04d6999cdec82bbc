/*
 * Feeds navigation nodes into a RecyclerView as table-of-contents rows and reports taps by
 * position to a listener. For each row it chooses a small or large layout, selected or not.
 * setNavigation replaces the nodes and clears the selection, and setSelectedPosition marks one row
 * afterwards; both rebind every row. Holders share the storage and style settings, and they drop
 * their click listener and pending thumbnail work when recycled.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.resourceids.LayoutIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TocAdapter extends RecyclerView.Adapter<TocViewHolder> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TocAdapter.class);

    private final LayoutInflater inflater;
    private final ContentStorage contentRepository;
    private final TocConfiguration styleProvider;
    private final OnItemClickListener listener;

    private Navigation navigation;
    /**
     * Row that uses the selected layout, or -1 for none.
     */
    private int selectedPosition;

    TocAdapter(ContentStorage contentRepository, Context context, TocConfiguration styleProvider,
               OnItemClickListener listener) {
        this.contentRepository = contentRepository;
        this.styleProvider = styleProvider;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    interface OnItemClickListener {

        void onItemClick(int index);
    }

    private void notifyItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * Returns null while no navigation is set. Otherwise it indexes the node list directly, with
     * no bounds check here.
     */
    public NavigationNode getNodeAt(int position) {
        if (navigation != null) {
            return navigation.getNavigationNodes().get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final TocViewHolder holder, final int position) {
        final NavigationNode navigationNode = getNodeAt(position);
        holder.bind(navigationNode);
        // The lambda captures the position at bind time. Rows are rebound through
        // notifyDataSetChanged whenever navigation or selection changes, which keeps that position
        // current.
        holder.itemView.setOnClickListener(view -> notifyItemClick(position, view));
    }

    @Override
    public TocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType is itself a layout resource id, so it is inflated
        // directly.
        View view = inflater.inflate(viewType, parent, false);
        return new TocViewHolder(view, contentRepository, styleProvider);
    }

    @Override
    public void onViewRecycled(TocViewHolder holder) {
        // Clearing the listener and releasing the holder stop a recycled row from reporting taps
        // or receiving a thumbnail started for its earlier node.
        holder.itemView.setOnClickListener(null);
        holder.release();
        super.onViewRecycled(holder);
    }

    void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    void setNavigation(final Navigation navigation) {
        this.navigation = navigation;
        // -1 matches no position, so after new navigation arrives no row is drawn as selected
        // until setSelectedPosition is called.
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when there is no navigation or no node list.
        return navigation == null || navigation.getNavigationNodes() == null ? 0 : navigation.getNavigationNodes().size();
    }

    // The view type is the layout resource to inflate.
    @Override
    public int getItemViewType(final int position) {
        final TocStyle tocStyle = styleProvider.getTocStyle();
        final boolean isSelected = selectedPosition == position;
        // Large layouts are used only when the style is LARGE and thumbnails are on. For example,
        // LARGE with thumbnails off still gets the small layouts.
        if (tocStyle == TocStyle.LARGE && styleProvider.isThumbsEnabled()) {
            return isSelected ? LayoutIds.tocItemLargeSelected : LayoutIds.tocItemLarge;
        } else {
            return isSelected ? LayoutIds.tocItemSmallSelected : LayoutIds.tocItemSmall;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }
}
