/*
 * Builds argument Bundles for kiosk screens. Two of the methods set only a content_presenter key
 * that picks a presenter by a class-name string; the third copies an issue's id, url and
 * description and its descriptor's id and name.
 */
package com.raltalor.purple.android.kiosk;

import android.os.Bundle;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public final class KioskArguments {

    private KioskArguments() {

    }

    /**
     * Starts from the kiosk bundle and overwrites its content_presenter value, so the result holds
     * only the channel presenter name.
     */
    public static Bundle createChannelArguments(Issue issue) {
        Bundle args = createKioskArguments(issue);
        args.putString("content_presenter", "ChannelContentPresenter");
        return args;
    }

    public static Bundle createKioskArguments(Issue issue) {
        Bundle args = new Bundle();
        args.putString("content_presenter", "KioskContentPresenter");
        return args;
    }

    /**
     * getDescriptor() is called twice and each result is dereferenced, so a null issue or a null
     * descriptor throws a NullPointerException.
     */
    public static Bundle createIssueArguments(Issue issue) {
        Bundle args = new Bundle();
        args.putString("issue_id", issue.getId());
        args.putString("issue_name", issue.getUrl());
        args.putString("issue_alias", issue.getDescription());
        args.putString("publication_id", issue.getDescriptor().getId());
        args.putString("publication_name", issue.getDescriptor().getName());
        return args;
    }
}
