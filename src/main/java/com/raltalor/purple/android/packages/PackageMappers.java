/*
 * Maps kiosk model objects into content-manager records. toPackageBundle turns one node plus its
 * issue into a PackageBundle, and getPackageBundles applies it to an issue's assets and then its
 * chapters. isChannelIssue reads a string attribute as a flag. toContentPackage builds a fresh
 * package record in the UNKNOWN install state.
 */
package com.raltalor.purple.android.packages;

import android.net.Uri;

import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.kiosk.purple.model.Asset;
import com.raltalor.purple.android.kiosk.purple.model.Chapter;
import com.raltalor.purple.android.kiosk.purple.model.Issue;
import com.raltalor.purple.android.kiosk.purple.model.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

public final class PackageMappers {

    public static PackageBundle toPackageBundle(Node node, Issue issue) {
        // The second field is the last path segment of the title parsed as a URI, so
        // "content/issue-5/page.zip" gives "page.zip". A title with no path segment makes
        // getLastPathSegment return null, and requireNonNull then throws NullPointerException.
        return new PackageBundle(node.getId(),
                Objects.requireNonNull(Uri.parse(node.getTitle()).getLastPathSegment()),
                node.getTimestamp(),
                issue.getContentId(),
                issue.getVersion(),
                node.getTitle());
    }

    /**
     * Returns the bundles of all assets of the issue, followed by those of all its chapters.
     */
    public static List<PackageBundle> getPackageBundles(Issue issue) {
        // The Kotlin sequence maps the assets lazily, but toList materializes the list at once, so
        // every asset bundle exists before any chapter is processed.
        List<PackageBundle> assetBundles = SequencesKt.toList(SequencesKt.map(CollectionsKt.asSequence(issue.getAssets()),
                (Function1<Asset, PackageBundle>) asset -> toPackageBundle(asset, issue)));
        Iterable<Chapter> chapters = issue.getChapters();
        // The list is presized to the chapter count when the iterable is a Collection, and to 10
        // otherwise.
        Collection<PackageBundle> chapterBundles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chapters, 10));
        Iterator<Chapter> it = chapters.iterator();
        while (it.hasNext()) {
            Chapter chapter = it.next();
            chapterBundles.add(toPackageBundle(chapter, issue));
        }
        // plus concatenates the two into a new list with assets first. For example, 2 assets and 3
        // chapters give 5 bundles: indices 0 to 1 are assets and 2 to 4 are chapters.
        return CollectionsKt.plus(assetBundles, chapterBundles);
    }

    public static boolean isChannelIssue(Issue issue) {
        // areEqual accepts null, so a missing attribute yields false. Only the exact string "true"
        // counts, so "TRUE" or "1" do not.
        return Intrinsics.areEqual(issue.getAttributes().get("channel"), "true");
    }

    public static ContentPackage toContentPackage(Issue issue, String storageId) {
        // No failure cause: a new package has not failed.
        return new ContentPackage(issue.getContentId(), issue.getVersion(), issue.getDescription(), storageId, PackageInstallState.UNKNOWN, null);
    }
}
