// Stand-in for the storytelling engine: a view that draws a border drawable over its content.
package com.raltalor.purple.storytellingengine.android.widget;

import android.graphics.drawable.Drawable;

public interface BorderView {

    Drawable getForegroundDrawable();

    void setForegroundDrawable(Drawable drawable);
}
