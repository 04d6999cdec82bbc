/*
 * Base for purchase events. It stores the product, transaction, price and currency that a subclass
 * passes in, and puts each one as a parameter under the event key.
 */
package com.raltalor.purple.android.tracking.purchase;

import com.raltalor.purple.android.tracking.SimpleTrackingEvent;

import java.util.Locale;

public abstract class PurchaseEvent extends SimpleTrackingEvent implements PurchaseTrackingEvent {
    private final String productId;

    private final String transactionId;

    private final Double price;

    private final String currencyCode;

    protected PurchaseEvent(final String eventKey, final String productId, final String transactionId,
                            final Double price, final String currencyCode) {
        super(eventKey);
        this.productId = productId;
        this.transactionId = transactionId;
        this.price = price;
        this.currencyCode = currencyCode;

        putOptionalParameter("PRODUCT_ID", this.productId);
        putOptionalParameter("TRANSACTION_ID", this.transactionId);
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, and %.2f
        // rounds to two places, so a price of 4.5 becomes "4.50" and 3.999 becomes "4.00".
        putOptionalParameter("PRICE", String.format(Locale.ENGLISH, "%.2f", this.price));
        putOptionalParameter("CURRENCY_CODE", this.currencyCode);
    }
}
