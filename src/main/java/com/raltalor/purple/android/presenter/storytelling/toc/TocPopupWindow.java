/*
 * Shows the table of contents of a content bundle in a focusable popup that closes on outside
 * touches. The constructor inflates the layout, wires the list, adapter and close button, picks
 * the row for the current content, and sizes the window; it scrolls to that row after the first
 * layout pass. Tapping a row resolves its target URL against the bundle's index, hands a
 * navigation action to the view callbacks, and closes the popup. update later repositions and
 * resizes the window using the same height rules.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.colors.ColorUtils;
import com.raltalor.purple.android.di.util.AndroidUtils;
import com.raltalor.purple.android.presenter.storytelling.StorytellingViewCallbacks;
import com.raltalor.purple.android.resourceids.ColorIds;
import com.raltalor.purple.android.resourceids.LayoutIds;
import com.raltalor.purple.android.resourceids.ViewIds;
import com.raltalor.purple.storytellingengine.android.widget.action.NavigateToContentAction;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TocPopupWindow extends PopupWindow implements TocAdapter.OnItemClickListener, View.OnClickListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TocPopupWindow.class);

    private final Context context;
    private final StorytellingViewCallbacks actionHandler;
    private final ContentBundle contentBundle;
    private final TocConfiguration styleProvider;

    private final RecyclerView recyclerView;
    private final ImageButton closeButton;
    private final TocAdapter adapter;
    /**
     * Read by the one-shot layout listener to scroll to the starting row.
     */
    final LinearLayoutManager layoutManager;

    /**
     * Height cap taken from the latest Size. On large screens the window is only as tall as its
     * content, up to this cap.
     */
    private int maxHeight;

    public TocPopupWindow(Context context,
                          final StorytellingViewCallbacks actionHandler, ContentBundle contentBundle, ContentStorage contentRepository,
                          TocConfiguration styleProvider,
                          Content content, final Size size) {
        super(context);
        this.context = context;
        this.actionHandler = actionHandler;
        this.contentBundle = contentBundle;
        this.styleProvider = styleProvider;

        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        setFocusable(true);
        // PopupWindow.setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(AndroidUtils.dpToPixels(context, 24.0F));
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        final View contentView = LayoutInflater.from(context).inflate(LayoutIds.tocPopup, null);
        setContentView(contentView);

        recyclerView = contentView.findViewById(ViewIds.tocList);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TocDividerDecoration(context));

        closeButton = contentView.findViewById(ViewIds.tocClose);
        // Tints the close icon with the configured color before it is shown.
        closeButton.setImageDrawable(ColorUtils.tintDrawable(context, closeButton.getDrawable(), ColorIds.tocCloseTint));
        closeButton.setOnClickListener(this);

        adapter = new TocAdapter(contentRepository, context, styleProvider, this);

        final Navigation navigation = BundleUtils.getNavigation(contentBundle);
        // Without navigation the adapter is never attached and no scroll is scheduled, so the
        // popup keeps wrap-content size with an empty list. An empty node list below behaves the
        // same way.
        if (navigation == null) {
            return;
        }
        adapter.setNavigation(navigation);

        final List<NavigationNode> navigationNodes = navigation.getNavigationNodes();
        if (navigationNodes.isEmpty()) return;

        final int position;

        // With no current content the list starts at the first row with nothing selected.
        if (content == null) {
            position = 0;
        } else {
            // An exact page-id match both selects that row and becomes the scroll target.
            final NavigationNode currentNode = CollectionsKt.firstOrNull(navigationNodes, candidate -> content.getId().equals(candidate.getPageId()));
            if (currentNode != null) {
                position = navigationNodes.indexOf(currentNode);
                adapter.setSelectedPosition(position);
            } else {
                // Fall back to the last node that starts at or before the current content.
                final int previousIndex = contentBundle.getIndex().getContents().indexOf(content);
                int indexOfPreviousItem = 0;
                // Nodes with indexes 0, 4 and 9 and content at index 6 stop the loop at the third
                // node, leaving position 1 as the scroll target; that row is not marked selected.
                // When previousIndex is below the first node's index, the target stays 0.
                for (int i = 0, n = navigationNodes.size(); i < n; i++) {
                    if (navigationNodes.get(i).getIndex() > previousIndex) {
                        break;
                    }
                    indexOfPreviousItem = i;
                }
                position = indexOfPreviousItem;
            }
        }

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final int width = size.getWidth();
        final int height;
        // On large screens the content is measured against the screen bounds and the window is
        // made only as tall as the content, capped at the given height. For example, content
        // measuring 900 px with a 600 px cap gives 600. Other screens use the given height as is.
        if (AndroidUtils.isLargeScreen(context)) {
            maxHeight = size.getHeight();
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int screenHeight = dm.heightPixels;
            final int screenWidth = dm.widthPixels;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                contentView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            }
            contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
            height = Math.min(maxHeight, contentView.getMeasuredHeight());
        } else {
            height = size.getHeight();
        }
        setHeight(height);
        setWidth(width);

        // The scroll waits for the first layout change, when rows exist to scroll to. The listener
        // removes itself so the scroll runs only once.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                contentView.removeOnLayoutChangeListener(this);
                // Offset 0 places the chosen row at the top of the list.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        final NavigationNode navigationNode = adapter.getNodeAt(position);
        final String targetUrl = navigationNode.getTargetUrl();
        // Nodes without a target URL, or with a URL not found in the bundle's index, leave the
        // popup open and do nothing.
        if (targetUrl == null || contentBundle == null) {
            return;
        }
        final Content content = contentBundle.getIndex().findContentByTargetUrl(targetUrl);
        if (content != null) {
            final NavigateToContentAction action = new NavigateToContentAction(content.getId());
            actionHandler.showAction(action);
            dismiss();
        }
    }

    /**
     * On large screens the width passed is -1, which PopupWindow.update treats as keeping the
     * current width. The height follows the same capped-content rule as the constructor and
     * refreshes maxHeight. Other screens take the given width and height exactly.
     */
    public void update(Offset offset, final Size size) {
        if (AndroidUtils.isLargeScreen(context)) {
            maxHeight = size.getHeight();
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int screenHeight = dm.heightPixels;
            final int screenWidth = dm.widthPixels;
            final View contentView = getContentView();
            contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
            update(offset.getX(), offset.getY(), -1, Math.min(maxHeight, contentView.getMeasuredHeight()));
        } else {
            update(offset.getX(), offset.getY(), size.getWidth(), size.getHeight());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After dismissal the close button no longer calls back into this window.
        closeButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered here, and the id check keeps any other view from
        // closing the window.
        if (v.getId() == ViewIds.tocClose) {
            dismiss();
        }
    }

    /**
     * Screen position in pixels that update passes to the platform.
     */
    public static class Offset {
        private final int x;
        private final int y;

        public Offset(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Width and height for the popup. The height acts as a cap on large screens and as the exact
     * height elsewhere.
     */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
