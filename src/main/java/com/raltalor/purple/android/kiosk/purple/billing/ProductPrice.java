package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * The price is given both as a raw amount with a currency code and as a formatted string ready for
 * display.
 */
public interface ProductPrice {
    double getPriceAmount();

    String getCurrencyCode();

    String getFormattedPrice();

    int getCycleCount();
}
