/*
 * Feeds a pager with one StorytellingContentFragment per pageable Content of the current issue.
 * update() installs the issue and its filtered page list, and getItem() builds page fragments from
 * that state. setPrimaryItem() records the visible page, applies any jump queued through
 * setJumpToElementInfo(), and reports page changes to the host IssuePagerFragment. The flag set by
 * setPagingLocked() decides, when a page is destroyed, whether its restore is suppressed.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.Index;
import com.raltalor.purple.android.fragments.adapter.FragmentStateRestoringAdapter;
import com.raltalor.purple.android.kiosk.KioskArguments;
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue;
import com.raltalor.purple.android.kiosk.purple.model.Issue;
import com.raltalor.purple.android.resourceids.ColorIds;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class IssuePagerAdapter extends FragmentStateRestoringAdapter {

    private final List<Content> contents;

    private final StorytellingFragmentFactory2 presenterModule;

    private final Context context;

    private boolean pagingLocked;

    /**
     * Position and target of a jump that waits for that position to become the primary page; it is
     * cleared once applied.
     */
    private Pair<Integer, JumpTarget> pendingScrollTarget;

    private Issue publicationModel;

    /**
     * Fragment and position last passed to setPrimaryItem; null until the first primary page is
     * set.
     */
    private Pair<StorytellingContentFragment, Integer> currentPageInfo;

    private final IssuePagerFragment host;

    IssuePagerAdapter(final IssuePagerFragment host, StorytellingFragmentFactory2 presenterModule) {
        super(host);
        this.context = host.getContext();
        this.presenterModule = presenterModule;
        this.contents = new ArrayList<>();
        this.host = host;
    }

    /**
     * update must run before the first getItem call, because getItem dereferences the stored
     * issue. Pages flagged excludeFromPaging are dropped, so positions count only the kept pages:
     * for contents [A, B excluded, C], position 0 is A and position 1 is C.
     */
    public void update(final Issue issue, final Index index) {
        this.publicationModel = issue;
        final List<Content> filtered = new ArrayList<>(index.getContents().size());
        for (Content content : index.getContents()) {
            if (!content.isExcludeFromPaging()) {
                filtered.add(content);
            }
        }
        contents.clear();
        contents.addAll(filtered);
        notifyDataSetChanged();
    }

    /**
     * Only one jump is kept; a later call replaces an earlier one that has not been applied yet.
     */
    public void setJumpToElementInfo(final int position, final JumpTarget target) {
        this.pendingScrollTarget = new Pair<>(position, target);
    }

    public void setPagingLocked(boolean pagingLocked) {
        this.pagingLocked = pagingLocked;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // A page destroyed while paging is unlocked gets restore suppressed; while paging is
        // locked, suppression is switched off.
        if (object instanceof StorytellingContentFragment) {
            ((StorytellingContentFragment) object).setRestoreSuppressed(!pagingLocked);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return BundleUtils.getLocalizedTitle(contents.get(position).getTitles());
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof StorytellingContentFragment) {
            StorytellingContentFragment fragment = (StorytellingContentFragment) object;
            // -1 stands for no previous page, so the very first primary item always counts as a
            // change and is tracked.
            final int previousIndex = currentPageInfo != null ? currentPageInfo.second : -1;
            currentPageInfo = Pair.create(fragment, position);
            // The pending jump fires only when its own position becomes primary; for a jump queued
            // at position 3, primary calls for pages 0 to 2 leave it pending.
            if (pendingScrollTarget != null && pendingScrollTarget.first == position) {
                fragment.jumpToElement(pendingScrollTarget.second.getElementId(), pendingScrollTarget.second.getAlignment());
                pendingScrollTarget = null;
            }
            // the host is only informed when the primary page actually changed
            if (previousIndex != position) {
                host.trackPageView(fragment.getContent());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        final Content content = contents.get(position);
        final StorytellingContentFragment.StorytellingArguments arguments = new StorytellingContentFragment.StorytellingArguments();
        arguments.setPreviewContent(publicationModel.isHidden());
        arguments.setMetadata(KioskArguments.createIssueArguments(publicationModel));
        // Stays false for a plain Issue; for an ExtendedIssue it is true when the issue is not
        // downloaded or is locked, so a downloaded but locked issue gives true.
        boolean purchasedContent = false;
        if (publicationModel instanceof ExtendedIssue) {
            ExtendedIssue extendedIssue = (ExtendedIssue) publicationModel;
            purchasedContent = !extendedIssue.isDownloaded() || extendedIssue.isLocked();
        }
        arguments.setPurchasedContent(purchasedContent);
        arguments.setContent(content);
        arguments.setBackgroundColor(ContextCompat.getColor(context, ColorIds.background));
        return presenterModule.createContentFragment(arguments);
    }

    /**
     * The returned view is read-only but still reflects later update calls, because it wraps the
     * live list rather than a copy.
     */
    public List<Content> getPages() {
        return Collections.unmodifiableList(contents);
    }

    public Pair<StorytellingContentFragment, Integer> getCurrentPrimaryItem() {
        return currentPageInfo;
    }

    public Issue getIssue() {
        return publicationModel;
    }
}
