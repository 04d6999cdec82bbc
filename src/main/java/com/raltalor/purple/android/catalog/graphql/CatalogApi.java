/*
 * Declares the catalog's GraphQL operations. Each method takes filters, sort orders and paging
 * arguments and returns a query or mutation object built from them, not a fetched result. Paging
 * uses a count ("first") paired with an opaque cursor ("after"). DefaultImpls lets a caller of
 * getLocalIssueDetails pass null for chosen arguments through a bitmask instead of writing them
 * out.
 */
package com.raltalor.purple.android.catalog.graphql;

import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery;
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation;
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery;
import com.raltalor.purple.android.catalog.CatalogIssuesQuery;
import com.raltalor.purple.android.catalog.CatalogProductsQuery;
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery;
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery;
import com.raltalor.purple.android.catalog.CatalogSearchQuery;
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery;
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation;
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation;
import com.raltalor.purple.android.catalog.IssueSyncQuery;
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery;
import com.raltalor.purple.android.catalog.type.AssignmentMode;
import com.raltalor.purple.android.catalog.type.CatalogPurchaseFilter;
import com.raltalor.purple.android.catalog.type.CategoryComparator;
import com.raltalor.purple.android.catalog.type.CategoryFilter;
import com.raltalor.purple.android.catalog.type.GooglePlayReceipt;
import com.raltalor.purple.android.catalog.type.IssueComparator;
import com.raltalor.purple.android.catalog.type.IssueFilter;
import com.raltalor.purple.android.catalog.type.PublicationComparator;
import com.raltalor.purple.android.catalog.type.PublicationFilter;
import com.raltalor.purple.android.catalog.type.PublicationProductFilter;
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria;
import com.raltalor.purple.android.catalog.type.SubscriptionFilter;

import java.util.List;

public interface CatalogApi {
    AppCatalogMetadataQuery getCatalogInfo();

    /**
     * Returns a CatalogCategoriesQuery. The category filter and comparators select and order
     * categories, with their own count and cursor, while the last four arguments carry a separate
     * filter, sort, count and cursor for issues.
     */
    CatalogCategoriesQuery getPublications(
        final CategoryFilter publicationFilter,
        final List<CategoryComparator> sort,
        final Integer publicationScrollFirst,
        final String publicationScrollCursor,
        final boolean includeIssues,
        final IssueFilter issueFilter,
        final List<IssueComparator> sortIssues,
        final Integer issueFirst,
        final String issueAfter
    );

    /**
     * Takes the same shape as getPublications but with a publication filter and comparators, and
     * returns a CatalogPublicationsQuery.
     */
    CatalogPublicationsQuery getIssueContents(
        final PublicationFilter publicationFilter,
        final List<PublicationComparator> sort,
        final Integer publicationScrollFirst,
        final String publicationScrollCursor,
        final boolean includeIssues,
        final IssueFilter issueFilter,
        final List<IssueComparator> sortIssues,
        final Integer issueFirst,
        final String issueAfter
    );

    /**
     * Takes only a filter and a cursor, with no page size argument.
     */
    IssueSyncQuery getIssueInfo(
            final IssueFilter filter,
            final String after
    );

    /**
     * first and after may be null; DefaultImpls.getLocalIssueDetailsDefault passes null for them
     * by mask.
     */
    LocalIssueDetailsQuery getLocalIssueDetails(
            final IssueFilter filter,
            final Integer first,
            final String after
    );

    /**
     * Returns a mutation that carries the given Google Play receipts together with a purchase
     * filter.
     */
    GooglePlayReceiptMutation getIssueStates(final List<GooglePlayReceipt> googlePlayReceipts, final CatalogPurchaseFilter filter);

    /**
     * Returns a CatalogIssuesQuery over issues selected by the filter, ordered by the comparators
     * and paged by count and cursor.
     */
    CatalogIssuesQuery getLatestIssues(
        final IssueFilter issueFilter,
        final List<IssueComparator> comparatorList,
        final Integer scrollFirst,
        final String cursor
    );

    /**
     * Combines a publication product filter and an issue filter with the integer
     * maxUnlockableIssues and a count-and-cursor page.
     */
    CatalogPublicationProductsQuery getPageList(
        final PublicationProductFilter filter,
        final Integer maxUnlockableIssues,
        final IssueFilter issueFilter,
        final Integer scrollFirst,
        final String cursor
    );

    /**
     * The three flags are boxed Booleans, so unlike includeIssues above they can be passed as
     * null.
     */
    CatalogSearchQuery searchIssues(
        final String query,
        final Boolean includeUnlockables,
        final Boolean includePreferredProducts,
        final Boolean includeUnlockablePages,
        final SearchResultSortCriteria sortBy,
        final IssueFilter issueFilter,
        final Integer scrollFirst,
        final String cursor
    );

    /**
     * Returns a CatalogSubscriptionsQuery for subscriptions matching the filter, paged by count
     * and cursor.
     */
    CatalogSubscriptionsQuery getIssueDetails(
        final SubscriptionFilter subscriptionFilter,
        final Integer scrollFirst,
        final String cursor
    );

    /**
     * Returns a mutation built from a single assignment mode.
     */
    AssignLocalPurchasesMutation getAssignment(final AssignmentMode assignmentMode);

    /**
     * Returns a CatalogProductsQuery keyed by one issue id string.
     */
    CatalogProductsQuery getIssueById(final String issueId);

    /**
     * Returns a mutation built from the list of identifier strings.
     */
    CheckSubscriptionCodesMutation getIssuesByIdentifiers(final List<String> identifiers);

    final class DefaultImpls {
        /**
         * Calls {@link CatalogApi#getLocalIssueDetails} with {@code null} for every argument whose bit is set in the mask.
         */
        public static LocalIssueDetailsQuery getLocalIssueDetailsDefault(
                final CatalogApi api,
                final IssueFilter filter,
                final Integer first,
                final String after,
                final int mask,
                final Object marker
        ) {
            // A non-null marker is refused with UnsupportedOperationException before any call is
            // made.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLocalIssueDetailsQuery");
            }
            // Bit 2 clears first and bit 4 clears after; filter always passes through. For
            // example, mask 6 sends (filter, null, null), and mask 2 sends (filter, null, after).
            return api.getLocalIssueDetails(filter, (mask & 2) != 0 ? null : first, (mask & 4) != 0 ? null : after);
        }
    }
}
