/*
 * Describes one image in a navigation header or footer, bound from XML attributes by the Simple
 * XML framework. Height and URL are required, so parsing fails when either is missing; background
 * color and the four paddings are optional.
 */
package com.raltalor.purple.android.menu;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ImageNavigationItem extends NavigationItem {

    @Attribute(name = "backgroundColor", required = false)
    private String mBackgroundColor;

    @Attribute(name = "height", required = true)
    private float mHeight;

    /**
     * Boxed, so an absent attribute leaves null here. The left and right paddings are primitives
     * that default to 0 instead. Callers must null-check this value before unboxing it.
     */
    @Attribute(name = "paddingBottom", required = false)
    private Float mPaddingBottom;

    @Attribute(name = "paddingLeft", required = false)
    private float mPaddingLeft;

    @Attribute(name = "paddingRight", required = false)
    private float mPaddingRight;

    @Attribute(name = "paddingTop", required = false)
    private Float mPaddingTop;

    @Attribute(name = "URL", required = true)
    private String mUrl;

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public float getHeight() {
        return mHeight;
    }

    public Float getPaddingBottom() {
        return mPaddingBottom;
    }

    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    public float getPaddingRight() {
        return mPaddingRight;
    }

    public Float getPaddingTop() {
        return mPaddingTop;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBackgroundColor(final String pBackgroundColor) {
        mBackgroundColor = pBackgroundColor;
    }

    public void setHeight(final float pHeight) {
        mHeight = pHeight;
    }

    /**
     * Takes a primitive that is autoboxed, so it can set a value but never reset the field to
     * null; the same holds for setPaddingTop.
     */
    public void setPaddingBottom(final float pPaddingBottom) {
        mPaddingBottom = pPaddingBottom;
    }

    public void setPaddingLeft(final float pPaddingLeft) {
        mPaddingLeft = pPaddingLeft;
    }

    public void setPaddingRight(final float pPaddingRight) {
        mPaddingRight = pPaddingRight;
    }

    public void setPaddingTop(final float pPaddingTop) {
        mPaddingTop = pPaddingTop;
    }

    public void setUrl(final String pUrl) {
        mUrl = pUrl;
    }
}
