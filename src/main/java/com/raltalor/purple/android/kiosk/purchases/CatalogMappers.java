/*
 * Static conversions from billing-side purchase data to the catalog's input types: a purchase type
 * mapping, a receipt builder that uses it, and a purchase filter built from consume options.
 */
package com.raltalor.purple.android.kiosk.purchases;

import com.raltalor.purple.android.catalog.type.CatalogPurchaseFilter;
import com.raltalor.purple.android.catalog.type.GooglePlayReceipt;
import com.raltalor.purple.android.catalog.type.PurchaseType;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseReceipt;

import kotlin.NoWhenBranchMatchedException;

public final class CatalogMappers {

    public static PurchaseType toCatalogPurchaseType(
            com.raltalor.purple.android.kiosk.purple.billing.PurchaseType $this$toCatalogPurchaseType) {
        PurchaseType catalogPurchaseType;
        // Switching on a null type throws NullPointerException before any case is reached.
        switch ($this$toCatalogPurchaseType) {
            case SINGLE_PURCHASE:
                catalogPurchaseType = PurchaseType.SINGLE;
                break;
            case SUBSCRIPTION:
                catalogPurchaseType = PurchaseType.SUBSCRIPTION;
                break;
            default:
                // Any other constant of the billing enum ends up here and is reported with
                // Kotlin's NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
        }
        return catalogPurchaseType;
    }

    /**
     * The receipt's product id, mapped type and purchase token are combined with the given package
     * name, in that argument order.
     */
    public static GooglePlayReceipt receiptInput(PurchaseReceipt $this$toGooglePlayReceipt,
                                                        String packageName) {
        // The constructor receives product id, mapped type, package name, then purchase token; a
        // SUBSCRIPTION receipt yields catalog type SUBSCRIPTION with the package placed third.
        return new GooglePlayReceipt($this$toGooglePlayReceipt.getProductId(),
            toCatalogPurchaseType($this$toGooglePlayReceipt.getPurchaseType()),
            packageName,
            $this$toGooglePlayReceipt.getPurchaseToken());
    }

    public static CatalogPurchaseFilter purchaseFilterOf(ConsumeOptions $this$toCatalogConsumeOptions,
                                                                String transactionId) {
        // The transaction id comes first, followed by the issue ids taken from the options.
        return new CatalogPurchaseFilter(transactionId, $this$toCatalogConsumeOptions.getIssueIds());
    }
}
