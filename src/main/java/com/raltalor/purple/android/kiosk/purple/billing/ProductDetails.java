package com.raltalor.purple.android.kiosk.purple.billing;

public interface ProductDetails {
    String getProductId();

    /**
     * This is a boxed Double, so null can stand for no introductory price.
     */
    Double getIntroductoryPrice();

    String getTitle();

    String getDescription();

    ProductPrice getPriceInfo();

    String getOfferToken();
}
