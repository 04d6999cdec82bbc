/*
 * Fills one table-of-contents row from a navigation node, showing or hiding the page label,
 * section and title texts, a separator and a thumbnail according to the style settings. Thumbnail
 * paths are resolved to a local file on an I/O thread, then Glide loads the file into the image
 * view on the main thread. The subscription is kept so release can cancel it when the row is
 * recycled, and each bind clears the image first so a reused row does not show the previous node's
 * picture.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.di.util.AndroidUtils;
import com.raltalor.purple.android.di.util.UriUtils;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.resourceids.ViewIds;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TocViewHolder extends RecyclerView.ViewHolder {

    private static final Logger LOGGER = LoggerFactory.getLogger(TocViewHolder.class);

    /**
     * Holds the pending thumbnail lookup of the current binding. clear cancels it but leaves the
     * container usable for the next bind.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final ImageView thumbnailView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView pageLabelView;
    private final View thumbnailContainer;
    private final View separatorView;
    private final ContentStorage contentRepository;
    private final TocConfiguration styleProvider;

    TocViewHolder(View itemView, ContentStorage contentRepository, TocConfiguration styleProvider) {
        super(itemView);
        this.contentRepository = contentRepository;
        this.styleProvider = styleProvider;
        thumbnailView = itemView.findViewById(ViewIds.tocThumbnail);
        titleView = itemView.findViewById(ViewIds.tocTitle);
        subtitleView = itemView.findViewById(ViewIds.tocSubtitle);
        pageLabelView = itemView.findViewById(ViewIds.tocPageLabel);
        thumbnailContainer = itemView.findViewById(ViewIds.tocThumbnailContainer);
        separatorView = itemView.findViewById(ViewIds.tocSeparator);
    }

    private File loadThumbnailFile(final String imageUrl) {
        // Strips the URL's scheme and resolves the rest to a path in content storage.
        // AndroidUtils.findDensityFile then turns it into the file that gets loaded, using the
        // view's context.
        File file = new File(contentRepository.getPath(UriUtils.stripScheme(imageUrl)));
        return AndroidUtils.findDensityFile(thumbnailView.getContext(), file);
    }

    private void loadThumbnail(String imageUrl) {
        // centerInside scales the image to fit the view without cropping.
        Glide.with(itemView).applyDefaultRequestOptions(RequestOptions.centerInsideTransform()).load(imageUrl).into(thumbnailView);
    }

    private void onThumbnailError(String imageUrl, Throwable throwable) {
        // Failures are only logged and leave the image view empty; nothing is retried.
        LOGGER.error("Error loading thumbnail with url {}: {}", imageUrl, throwable.getMessage());
        thumbnailView.setImageDrawable(null);
    }

    private void loadThumbnailAsync(final String imageUrl) {
        disposables.add(Observable.fromCallable(() -> loadThumbnailFile(imageUrl))
                .map(file -> String.format("file://%s", file.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((this::loadThumbnail), throwable -> onThumbnailError(imageUrl, throwable)));
    }

    private void setTextOrHide(TextView textView, String text) {
        // Null or empty text hides the view entirely, so it takes no space in the row.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void bind(NavigationNode navigationNode) {

        final boolean tocPageLabels = styleProvider.isPageLabelsEnabled();
        // With page labels on, the label view stays visible even for a node without a label and
        // shows an empty string.
        if (tocPageLabels) {
            String pageLabel = navigationNode.getPageLabel();
            if (TextUtils.isEmpty(pageLabel)) {
                pageLabel = "";
            }
            pageLabelView.setText(pageLabel);
            pageLabelView.setVisibility(View.VISIBLE);
        } else {
            pageLabelView.setVisibility(View.GONE);
        }

        final boolean tocTitleAndSection = styleProvider.isTitleAndSectionEnabled();
        if (tocTitleAndSection) {
            // Sections go into the title view and titles into the subtitle view, each list joined
            // by BundleUtils.join.
            setTextOrHide(titleView, BundleUtils.join(navigationNode.getSections()));
            setTextOrHide(subtitleView, BundleUtils.join(navigationNode.getTitles()));
        } else {
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        }

        final boolean tocThumbs = styleProvider.isThumbsEnabled();
        final boolean thumbsNextToText = styleProvider.getTocStyle() == TocStyle.LARGE && tocThumbs;
        // The separator is set only for large rows with thumbnails. In other modes it keeps
        // whatever visibility it already had.
        if (thumbsNextToText) {
            // Each of these three flags is true when its text is enabled and non-empty, so the
            // separator is hidden only when the row shows none of the three texts.
            final boolean pageTextEmpty = (tocPageLabels && !TextUtils.isEmpty(navigationNode.getPageLabel()));
            final boolean sectionsTextEmpty = (tocTitleAndSection && !TextUtils.isEmpty(BundleUtils.join(navigationNode.getSections())));
            final boolean titlesTextEmpty = (tocTitleAndSection && !TextUtils.isEmpty(BundleUtils.join(navigationNode.getTitles())));
            if (!pageTextEmpty && !sectionsTextEmpty && !titlesTextEmpty) {
                separatorView.setVisibility(View.GONE);
            } else {
                separatorView.setVisibility(View.VISIBLE);
            }
        }

        final String imageUrl = navigationNode.getIconUrl();
        // Cleared before any new load so a reused row never briefly shows the old thumbnail.
        thumbnailView.setImageDrawable(null);

        if (tocThumbs && !TextUtils.isEmpty(imageUrl)) {
            thumbnailContainer.setVisibility(View.VISIBLE);
            loadThumbnailAsync(imageUrl);
        } else {
            // Without a usable thumbnail, small rows with thumbnails on keep an empty thumbnail
            // box. Large rows, and rows with thumbnails off, hide the box.
            thumbnailContainer.setVisibility(!thumbsNextToText && tocThumbs ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called when the row is recycled. It cancels a thumbnail lookup still in progress, so its
     * result is never handed to Glide for the reused view, and it clears the current image.
     */
    public void release() {
        disposables.clear();
        thumbnailView.setImageDrawable(null);
    }
}
