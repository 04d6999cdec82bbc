/*
 * Builds the parameters shared by the kiosk issue events from an Issue. It puts the issue's id and
 * url, a product id for extended issues, and the descriptor's id and name, then every attribute of
 * the descriptor and then every attribute of the issue. Subclasses supply only the event key. The
 * issue and its descriptor must be non-null, because both are dereferenced here.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue;
import com.raltalor.purple.android.kiosk.purple.model.Issue;
import com.raltalor.purple.android.kiosk.purple.model.NamedEntity;

import java.util.Locale;
import java.util.Map;

public abstract class KioskIssueEvent extends PurpleEvent {
    protected KioskIssueEvent(final String eventKey, final Issue issue) {
        super(eventKey);

        putOptionalParameter("ISSUE_ID", issue.getId());
        putOptionalParameter("ISSUE_NAME", issue.getUrl());
        // Only an ExtendedIssue has a product id (getStatus), so plain issues send no PRODUCT_ID
        // parameter.
        if (issue instanceof ExtendedIssue) {
            putOptionalParameter("PRODUCT_ID", ((ExtendedIssue) issue).getStatus());
        }

        final NamedEntity publication = issue.getDescriptor();
        putOptionalParameter("PUBLICATION_ID", publication.getId());
        putOptionalParameter("PUBLICATION_NAME", publication.getName());
        for (Map.Entry<String, String> entry : publication.getAttributes().

                entrySet()) {
            // Keys are upper-cased with Locale.ROOT, so the result does not depend on the device
            // language: a key "edition" becomes "EDITION", and a null key becomes the empty
            // string.
            putOptionalParameter(com.google.common.base.Strings.nullToEmpty(entry.getKey()).toUpperCase(Locale.ROOT), entry.getValue());
        }

        for (Map.Entry<String, String> entry : issue.getAttributes().

                entrySet()) {
            putOptionalParameter(com.google.common.base.Strings.nullToEmpty(entry.getKey()).toUpperCase(Locale.ROOT), entry
                    .getValue());
        }

    }
}
